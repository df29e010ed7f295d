// Stand-in for the Baidu speech SDK (not on Maven Central): the text is handed to Android's TextToSpeech.
package com.baidu.tts.client;

import java.io.File;

/** Engine and model details, for diagnostics. */
public class SynthesizerTool {

    public static String getEngineVersion() {
        return "android-tts";
    }

    public static String getEngineInfo() {
        return "Android TextToSpeech";
    }

    public static String getModelInfo(String path) {
        return new File(path).exists() ? path : "";
    }
}
