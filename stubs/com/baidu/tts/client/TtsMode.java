// Stand-in for the Baidu speech SDK (not on Maven Central): the text is handed to Android's TextToSpeech.
package com.baidu.tts.client;

/**
 * How the engine synthesizes; the Android engine behind the stand-in decides that itself.
 */
public enum TtsMode {
    MIX
}
