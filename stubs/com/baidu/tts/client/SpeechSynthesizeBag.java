// Stand-in for the Baidu speech SDK (not on Maven Central): the text is handed to Android's TextToSpeech.
package com.baidu.tts.client;

/**
 * One text of a batch with its utterance id.
 */
public class SpeechSynthesizeBag {
    String text;
    String utteranceId;
    // characters already spoken, and where the engine's current run of this text started (for pause/resume)
    int spoken;
    int base;

    public void setText(String text) {
        this.text = text;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
