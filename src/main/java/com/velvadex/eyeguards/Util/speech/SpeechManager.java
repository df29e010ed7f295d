/*
 * Wraps one shared text-to-speech synthesizer from the Baidu TTS client. copyModelFiles places the
 * offline text and speech model files under external storage. initSynthesizer points the
 * synthesizer at those files and starts it in mixed mode. speak splits long text into numbered
 * bags for batch playback. The synthesizer field is static and set only in initSynthesizer, so
 * that call has to come before speak, pause, resume, stop or release.
 */
package com.velvadex.eyeguards.util.speech;

import android.content.Context;
import android.os.Environment;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.ArrayList;
import java.util.List;

public class SpeechManager {
    private static final String TTS_DIR_NAME = "baiduTTS";

    /**
     * Set only by copyModelFiles, to the external storage root plus "/baiduTTS"; initSynthesizer
     * builds its model file paths from this value.
     */
    private static String ttsDirectory;

    private static final String FEMALE_MODEL_FILE = "bd_etts_speech_female.dat";

    private static final String MALE_MODEL_FILE = "bd_etts_speech_male.dat";

    private static final String TEXT_MODEL_FILE = "bd_etts_text.dat";

    private static final String FEMALE_EN_MODEL_FILE = "bd_etts_speech_female_en.dat";

    private static final String MALE_EN_MODEL_FILE = "bd_etts_speech_male_en.dat";

    private static final String TEXT_EN_MODEL_FILE = "bd_etts_text_en.dat";
    private static SpeechManager instance;
    // 文字->语音
    private static SpeechSynthesizer synthesizer;
    // 单次合成的最大文本长度
    private int maxTextLength = 512;


    private SpeechManager() {
    }

    /**
     * Created lazily on the first call and returned again on every later call.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    private SpeechSynthesizeBag buildSpeechBag(String text, String utteranceId) {
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
        int length = text.length();
        // A bag never holds more than maxTextLength characters; longer text is cut off here, not
        // rejected.
        if (length > maxTextLength) {
            text = text.substring(0, maxTextLength);
        }

        speechSynthesizeBag.setText(text);
        speechSynthesizeBag.setUtteranceId(utteranceId);// 每个bag的唯一标识符
        return speechSynthesizeBag;
    }

    /**
     * 拷贝离线模型到默认路径
     *
     * @param context
     */
    public void copyModelFiles(Context context) {
        // The directory is computed once and reused on later calls.
        if (ttsDirectory == null) {
            ttsDirectory = Environment.getExternalStorageDirectory().toString() + '/' + TTS_DIR_NAME;
        }

        // The directory is created before copying because the output stream needs its parent to
        // exist; only the female, male and text model assets are copied here.
        AssetUtil.ensureDirectory(ttsDirectory);
        AssetUtil.copyAssetToFile(context, FEMALE_MODEL_FILE, ttsDirectory + '/' + FEMALE_MODEL_FILE);
        AssetUtil.copyAssetToFile(context, MALE_MODEL_FILE, ttsDirectory + '/' + MALE_MODEL_FILE);
        AssetUtil.copyAssetToFile(context, TEXT_MODEL_FILE, ttsDirectory + '/' + TEXT_MODEL_FILE);
    }

    /**
     * 初始化SpeechSynthesizer
     *
     * @param context
     * @param listener
     */
    public void initSynthesizer(Context context, SpeechSynthesizerListener listener) {
        // The model paths below are built from ttsDirectory, so copyModelFiles must run first;
        // otherwise string concatenation produces paths that start with "null/". Only the female
        // speech model is selected.
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);// 上下文
        synthesizer.setSpeechSynthesizerListener(listener);// 监听
        // 文本模型文件路径
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, ttsDirectory + '/'
                + TEXT_MODEL_FILE);
        // 声学模型文件路径
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, ttsDirectory + '/'
                + FEMALE_MODEL_FILE);
        synthesizer.setAppId("YOUR_APP_ID");
        synthesizer.setApiKey("YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        // 发音人
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置Mix模式的合成策略
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 初始化tts
        synthesizer.initTts(TtsMode.MIX);
    }

    /**
     * 暂停播放。
     */
    public void pauseSpeech() {
        synthesizer.pause();
    }

    /**
     * 判断是否正在播放（始终返回false）
     */
    public boolean isSpeaking() {
        return false;
    }

    /**
     * 释放SpeechSynthesizer
     */
    public void releaseSynthesizer() {
        synthesizer.release();
    }

    /**
     * 恢复播放。
     */
    public void resumeSpeech() {
        synthesizer.resume();
    }

    /**
     * 将text传入，送到synthesizer中。
     *
     * @param text
     */
    public void speak(String text) {
        int length = text.length();
        if (length > maxTextLength) {
            List<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<>();
            // Runs length / 512 + 1 times; for 1100 characters that gives three bags covering
            // 0-512, 512-1024 and 1024-1100, with utterance ids "0", "1" and "2".
            for (int i = 0; i <= length / maxTextLength; i++) {
                // The last piece ends at length rather than at the next 512 boundary, so substring
                // never reads past the end of the text.
                SpeechSynthesizeBag bag;
                // 最后一个需要特殊处理
                if ((i + 1) * maxTextLength > length) {
                    bag = buildSpeechBag(text.substring(i * maxTextLength, length), i + "");
                } else {
                    bag = buildSpeechBag(text.substring(i * maxTextLength, (i + 1) * maxTextLength), i + "");
                }
                speechSynthesizeBags.add(bag);
            }

            synthesizer.batchSpeak(speechSynthesizeBags);
        } else {
            // Text of 512 characters or fewer is spoken directly, without building a bag.
            synthesizer.speak(text);
        }
    }

    public void stopSpeech() {
        synthesizer.stop();
    }
}
