// Stand-in for the Baidu speech SDK (not on Maven Central): the text is handed to Android's TextToSpeech.
package com.baidu.tts.client;

/**
 * An engine error: the Android TextToSpeech error code and a short description.
 */
public class SpeechError {
    public int code;
    public String description;

    SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
