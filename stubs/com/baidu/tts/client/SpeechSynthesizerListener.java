// Stand-in for the Baidu speech SDK (not on Maven Central): the text is handed to Android's TextToSpeech.
package com.baidu.tts.client;

/**
 * Engine events, delivered on the main thread; utteranceId is the bag's id ("0" for a single text).
 */
public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
