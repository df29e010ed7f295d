/*
 * Speaks text through the shared SpeechManager, driven by broadcasts sent to this service's
 * action. onCreate registers the receiver, copies the model files and initialises the synthesizer
 * with this service as its listener; onDestroy releases the synthesizer and unregisters. An
 * "action" extra picks pause, resume, stop, or speaking new text, and both speaking variants stop
 * current speech first. Speech progress goes to a static ProgressListener set through
 * setProgressListener.
 */
package com.velvadex.eyeguards.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.velvadex.eyeguards.util.speech.SpeechManager;

/**
 * 语音服务
 */
public class PlayService extends Service implements SpeechSynthesizerListener{
    /**
     * Static, so it is shared by every instance and outlives the service; it must be set before
     * speech starts, because progress callbacks call it with no null check.
     */
    private static ProgressListener progressListener;
    private SpeechManager speechManager;
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Gives a bound client a direct reference to the running service instance.
     */
    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.velvadex.eyeguards.Services.PlayService".equals(intent.getAction())) {
                String action = intent.getStringExtra("action");
                // The "action" extra must be present, because a switch on a null String throws
                // NullPointerException; unknown values match no case and do nothing.
                switch (action) {
                    case "pause":
                        pauseSpeech();
                        break;
                    case "resume":
                        resumeSpeech();
                        break;
                    // Stops any current utterance so the new text replaces it rather than queuing
                    // behind it.
                    case "newspeak": {
                        stopSpeech();
                        String rate = "";
                        if (intent.hasExtra("rate")) {
                            rate = intent.getStringExtra("rate");
                        }
                        String speech = intent.getStringExtra("speech");
                        speak(speech);
                    }
                        break;
                    case "stop":
                        stopSpeech();
                        break;
                    // Same effect as "newspeak": read the text, stop current speech, then speak
                    // it.
                    case "speak":
                        String rate = "";
                        if (intent.hasExtra("rate")) {
                            rate = intent.getStringExtra("rate");
                        }
                        String speech = intent.getStringExtra("speech");
                        stopSpeech();
                        speak(speech);
                        break;
                }
            }
        }
    };

    private void speak(String speech) {
        speechManager.speak(speech);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.velvadex.eyeguards.Services.PlayService");
        registerReceiver(playReceiver, iFilter);
        // The manager is a shared singleton, so state set up here is visible to other users of
        // getInstance.
        speechManager = SpeechManager.getInstance();
        speechManager.copyModelFiles(getApplicationContext());
        // Model files are copied before the synthesizer is initialised, and this service receives
        // its callbacks.
        speechManager.initSynthesizer(getApplicationContext(),this);
    }
    @Override
    public void onDestroy(){
        // The synthesizer is released before super.onDestroy so no callbacks reach a destroyed
        // service.
        speechManager.releaseSynthesizer();
        unregisterReceiver(playReceiver);
        super.onDestroy();
    }
    private void stopSpeech(){
        speechManager.stopSpeech();
    }
    private void pauseSpeech(){
        speechManager.pauseSpeech();
    }
    private void resumeSpeech(){
        speechManager.resumeSpeech();
    }
    public static void setProgressListener(ProgressListener listener)
    {
        progressListener=listener;
    }
    /**
     * These empty overrides satisfy the listener interface; only progress and errors are acted on.
     */
    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    @Override
    public void onSpeechStart(String s) {

    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        // The utterance id is dropped, so a listener cannot tell which utterance progressed.
        progressListener.onProgress(progress);
    }

    @Override
    public void onSpeechFinish(String s) {

    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        // Errors are only printed to standard output and not reported to any listener.
        System.out.println(utteranceId);
        System.out.println(speechError.code+"!!!!!!!!!!!!!"+speechError.description);
    }
}
