// Stand-in for the Baidu speech SDK (not on Maven Central): the text is handed to Android's TextToSpeech.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaks through Android's TextToSpeech and reports its start, progress (characters reached), finish and errors
 * to the listener on the main thread. Texts wait until the engine is up. Android's engine cannot pause, so pause
 * stops it and keeps the unfinished texts; resume speaks them on from the last word reached.
 * App id, keys and model files are taken and not checked: the Android engine has its own voices.
 */
public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "default";

    private static final int START = 0, RANGE = 1, DONE = 2, ERROR = 3;

    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private TextToSpeech tts;
    private Handler mainHandler;
    private boolean ready;
    private boolean paused;
    // handed to the engine and not finished, by utterance id
    private final Map<String, SpeechSynthesizeBag> speaking = new LinkedHashMap<>();
    // waiting for the engine to come up, or for resume
    private final List<SpeechSynthesizeBag> waiting = new ArrayList<>();

    public static SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    /** Checks nothing: Android's engine needs no credentials. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo();
    }

    /** Android's engine brings its own voices, so model files are not loaded. */
    public int loadEnglishModel(String textModelPath, String speechModelPath) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        release();
        mainHandler = new Handler(Looper.getMainLooper());
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (!ready) {
                    tts.shutdown();
                    tts = null;
                    for (SpeechSynthesizeBag bag : waiting) {
                        listener.onError(bag.utteranceId, new SpeechError(status, "speech engine did not start"));
                    }
                    waiting.clear();
                } else if (!paused) {
                    speakWaiting();
                }
            }
        });
        // the engine reports on its own thread
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                post(utteranceId, START, 0, 0);
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                post(utteranceId, RANGE, start, end);
            }

            @Override
            public void onDone(String utteranceId) {
                post(utteranceId, DONE, 0, 0);
            }

            @Override
            public void onError(String utteranceId) {
                post(utteranceId, ERROR, TextToSpeech.ERROR, 0);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                post(utteranceId, ERROR, errorCode, 0);
            }
        });
        return 0;
    }

    private void post(final String utteranceId, final int event, final int arg1, final int arg2) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // texts stopped or paused meanwhile are no longer reported
                SpeechSynthesizeBag bag = speaking.get(utteranceId);
                if (bag == null) {
                    return;
                }
                switch (event) {
                    case START:
                        listener.onSynthesizeStart(utteranceId);
                        listener.onSpeechStart(utteranceId);
                        break;
                    case RANGE:
                        bag.spoken = bag.base + arg1;
                        listener.onSpeechProgressChanged(utteranceId, bag.base + arg2);
                        break;
                    case DONE:
                        speaking.remove(utteranceId);
                        listener.onSynthesizeFinish(utteranceId);
                        listener.onSpeechFinish(utteranceId);
                        break;
                    case ERROR:
                        speaking.remove(utteranceId);
                        listener.onError(utteranceId, new SpeechError(arg1, "speech engine error"));
                        break;
                }
            }
        });
    }

    private void add(SpeechSynthesizeBag bag) {
        bag.spoken = 0;
        waiting.add(bag);
        if (ready && !paused) {
            speakWaiting();
        }
    }

    private void speakWaiting() {
        for (SpeechSynthesizeBag bag : waiting) {
            bag.base = bag.spoken;
            speaking.put(bag.utteranceId, bag);
            tts.speak(bag.text.substring(bag.spoken), TextToSpeech.QUEUE_ADD, null, bag.utteranceId);
        }
        waiting.clear();
    }

    public int speak(String text) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId("0");
        return batchSpeak(Collections.singletonList(bag));
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (tts == null) {
            return -1;
        }
        for (SpeechSynthesizeBag bag : bags) {
            add(bag);
        }
        return 0;
    }

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        waiting.addAll(0, speaking.values());
        speaking.clear();
        if (ready) {
            tts.stop();
        }
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (ready) {
            speakWaiting();
        }
    }

    public void stop() {
        paused = false;
        waiting.clear();
        speaking.clear();
        if (ready) {
            tts.stop();
        }
    }

    public int release() {
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
        return 0;
    }
}
