// Stand-in for the Baidu speech SDK (not on Maven Central): the text is handed to Android's TextToSpeech.
package com.baidu.tts.auth;

/** The result of auth: always a success, as the stand-in checks nothing. */
public class AuthInfo {

    public boolean isSuccess() {
        return true;
    }

    public TtsError getTtsError() {
        return null;
    }

    public static class TtsError {
        public String getDetailMessage() {
            return "";
        }
    }
}
