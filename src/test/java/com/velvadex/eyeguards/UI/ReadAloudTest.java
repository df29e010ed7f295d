/*
 * Tests the read-aloud screen and the PlayService it starts, with Robolectric's text-to-speech
 * shadow recording what the engine is asked to speak. page builds the screen and waits for the
 * service start request it sends. open then creates the service from that intent and captures the
 * engine it made, and engineUp completes engine setup by hand. The engine comes up only when a
 * test calls engineUp, so tests can check what waits before speech and what is spoken after.
 */
package com.velvadex.eyeguards.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.Services.PlayService;
import com.velvadex.eyeguards.TestSupport;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    private ReadActivity activity;
    private ShadowTextToSpeech engine;

    /** Opens the read page; returns the start of the service that the page asks for. */
    private Intent page() throws Exception {
        // This makes the first entry polled below the request made by the page.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the application's own
        activity = Robolectric.buildActivity(ReadActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedService removes the entry it returns, so the intent is kept in the
                // array for use after the wait.
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return started[0] != null;
            }
        });
        assertEquals(PlayService.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Opens the read page and creates the service; the speech engine is not up yet. */
    private void open() throws Exception {
        // Only create runs, so the service's start-command path is not exercised. The engine is
        // taken as the last TextToSpeech instance made.
        Robolectric.buildService(PlayService.class, page()).create();
        engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** The engine comes up and starts on the waiting text; the test plays its progress reports. */
    private void engineUp() {
        // The shadow never calls the init listener itself, so the test reports success.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private void read(String text) {
        ((EditText) activity.findViewById(R.id.contant_et)).setText(text);
        click(R.id.read_bt);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextIsSpokenAndTheLoadingDialogClosesOnProgress() throws Exception {
        open();
        read("今天天气很好");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The input is cleared as soon as the text is handed over, before any speech.
        assertEquals("", ((EditText) activity.findViewById(R.id.contant_et)).getText().toString());
        assertNull(engine.getLastSpokenText());
        engineUp();
        assertEquals("今天天气很好", engine.getLastSpokenText());
        // A progress report for the first two characters is what closes the loading dialog.
        engine.getUtteranceProgressListener().onRangeStart("0", 0, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        // An empty text opens no dialog and queues no speech, so the spoken list still holds one
        // entry.
        read("");
        assertFalse(loading.isShowing());
        assertEquals(1, engine.getSpokenTextList().size());
    }

    @Test
    public void pauseResumeAndStopReachTheEngine() throws Exception {
        open();
        read("第一句话。第二句话。");
        engineUp();
        // pause comes while the engine speaks "第二句话"
        engine.getUtteranceProgressListener().onRangeStart("0", 5, 9, 0);
        // The engine has reported characters 5 to 9, the start of the second sentence, so pausing
        // keeps that position.
        click(R.id.pause_bt);
        assertTrue(engine.isStopped());

        click(R.id.pause_bt);
        assertFalse(engine.isStopped());
        // Resuming speaks from offset 5 of the ten-character text, which is the second sentence
        // with its full stop.
        assertEquals("第二句话。", engine.getLastSpokenText());

        click(R.id.stop_bt);
        assertTrue(engine.isStopped());
    }

    @Test
    public void historyKeepsTheLastTwentyTextsAndATapReadsOneAgain() throws Exception {
        open();
        engineUp();
        // Twenty-one texts overflow the history by one.
        for (int i = 1; i <= 21; i++) {
            read("text " + i);
        }
        // the page opened again shows the stored history; the service keeps running
        page();
        // The reopened screen reads the stored history oldest first. Text 1 was dropped, so
        // position 0 holds text 2 and position 19 holds text 21.
        ListView history = (ListView) activity.findViewById(R.id.listView);
        assertEquals(20, history.getCount());
        assertEquals("text 2", history.getItemAtPosition(0));
        assertEquals("text 21", history.getItemAtPosition(19));

        // Position 3 is the fourth stored entry, text 5, which the still-running engine speaks
        // again.
        history.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("text 5", engine.getLastSpokenText());
        assertEquals(20, history.getCount());
    }
}
