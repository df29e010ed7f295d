/*
 * Sets up a text-to-speech engine from the Baidu TTS SDK and relays its events to one
 * SpeechCallback. The constructor first copies the Chinese and English model files from the app's
 * assets into a folder on external storage (modelDir). initEngine then points the engine at those
 * copies, authenticates in mixed mode, initialises it and loads the English model, so the copying
 * has to come first because the engine reads those files from disk. speak queues a fixed batch of
 * utterances, and pause, resume, stop and release pass straight through to the engine. Engine
 * events arrive through the SpeechSynthesizerListener methods, and onSpeechFinish and
 * onSpeechProgressChanged forward to the listener given to setListener.
 */
package com.velvadex.eyeguards.util.speech;

import android.content.Context;
import android.os.Environment;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.SynthesizerTool;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音合成管理器
 */
public class SpeechManager2 implements SpeechSynthesizerListener {

    /**
     * Receives the forwarded engine events; bag is the utterance id of the batch item reporting
     * progress and p is the percent value the engine passes in.
     */
    public interface SpeechCallback {
        void onSpeechDone();

        void onSpeechProgressChanged(String bag, int p);
    }

    private static final String LOG_TAG = "BaiduTTS";

    // text model file
    private static final String TEXT_MODEL_FILE = "bd_etts_text.dat";
    // speech female model file
    private static final String FEMALE_MODEL_FILE = "bd_etts_speech_female.dat";
    // speech male model file
    private static final String MALE_MODEL_FILE = "bd_etts_speech_male.dat";

    /**
     * The English model files sit in an "english/" subfolder of the assets but are written flat
     * into the target directory, next to the Chinese ones.
     */
    private static final String TEXT_EN_MODEL_FILE = "bd_etts_text_en.dat";
    private static final String FEMALE_EN_MODEL_FILE = "bd_etts_speech_female_en.dat";
    private static final String MALE_EN_MODEL_FILE = "bd_etts_speech_male_en.dat";
    private static final String DIR_NAME = "baiduTTS";

    private Context context;
    private SpeechCallback listener;
    /**
     * Second model directory, read by copyModelFiles, setupTtsEngine and logEngineInfo; set once
     * in the constructor.
     */
    private String sampleDir;
    // directory the engine loads its model files from
    private String modelDir;
    private String speed = "5";
    private String pitch = "0";
    private int volume = 20;
    private SpeechSynthesizer synthesizer;

    public SpeechManager2(Context context) {
        this.context = context;
        // The suffix is appended without a separator, so a documents dir of "/x/files/Documents"
        // gives "/x/files/DocumentsBaiduTTS", a sibling folder rather than a subfolder.
        this.sampleDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() + "BaiduTTS";
        // Copying must come before initEngine, which configures the engine with paths inside
        // modelDir and loads the English model from there.
        this.copyAssetsToStorage();
        this.initEngine();
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // Errors are only printed, not passed on to the SpeechCallback.
        System.out.println("onError" + " error=(" + speechError.code + ")" + speechError.description + "--utteranceId=" + s);
    }

    @Override
    public void onSpeechFinish(String s) {
        // The utterance id in s is not forwarded, so the callback cannot tell which batch item
        // finished.
        listener.onSpeechDone();
    }

    @Override
    public void onSpeechProgressChanged(String s, int percent) {
        // Passes the utterance id through as bag, so the listener sees the ids "0" to "4" assigned
        // in speakBatch.
        listener.onSpeechProgressChanged(s, percent);
    }

    @Override
    public void onSpeechStart(String s) {
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
    }

    @Override
    public void onSynthesizeFinish(String s) {
        System.out.println("onSynthesizeFinish" + " utteranceId=" + s);
    }

    @Override
    public void onSynthesizeStart(String s) {
    }

    /**
     * Delegates to speakBatch, which queues the same five fixed utterances on every call.
     */
    public void speak(String content) {
        speakBatch();
    }

    private void speakBatch() {
        List<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<SpeechSynthesizeBag>();
        // Each bag gets its own utterance id, which the engine hands back in the listener
        // callbacks to tell the items apart.
        speechSynthesizeBags.add(buildBag("123456", "0"));
        speechSynthesizeBags.add(buildBag("你好", "1"));
        speechSynthesizeBags.add(buildBag("使用百度语音合成SDK", "2"));
        speechSynthesizeBags.add(buildBag("hello", "3"));
        speechSynthesizeBags.add(buildBag("这是一个demo工程", "4"));
        // A negative result from batchSpeak means the batch was refused; it is only printed and
        // nothing is retried.
        int result = synthesizer.batchSpeak(speechSynthesizeBags);
        if (result < 0) {
            System.out.println("error,please look up error code in doc or URL:http://yuyin.baidu.com/docs/tts/122 ");
        }
    }


    /**
     * Copies each model file into sampleDir only when it is missing there; the exists check is
     * made here, so passing overwrite true to copyAssetFile just forces the copy for files already
     * found absent.
     */
    private void copyModelFiles() {
        if (!new File(sampleDir).exists()) {
            AssetUtil.ensureDirectory(sampleDir);
        }

        String girlPath = sampleDir + "/" + FEMALE_MODEL_FILE;
        if (!new File(girlPath).exists()) {
            copyAssetFile(true, FEMALE_MODEL_FILE, girlPath);
        }

        String manPath = sampleDir + "/" + MALE_MODEL_FILE;
        if (!new File(manPath).exists()) {
            copyAssetFile(true, MALE_MODEL_FILE, manPath);
        }

        String textPath = sampleDir + "/" + TEXT_MODEL_FILE;
        if (!new File(textPath).exists()) {
            copyAssetFile(true, TEXT_MODEL_FILE, textPath);
        }

        String girlPathEn = sampleDir + "/" + FEMALE_EN_MODEL_FILE;
        if (!new File(girlPathEn).exists()) {
            copyAssetFile(true, "english/" + FEMALE_EN_MODEL_FILE, girlPathEn);
        }

        String manPathEn = sampleDir + "/" + MALE_EN_MODEL_FILE;
        if (!new File(manPathEn).exists()) {
            copyAssetFile(true, "english/" + MALE_EN_MODEL_FILE, manPathEn);
        }

        String textPathEn = sampleDir + "/" + TEXT_EN_MODEL_FILE;
        if (!new File(textPathEn).exists()) {
            copyAssetFile(true, "english/" + TEXT_EN_MODEL_FILE, textPathEn);
        }
    }

    /**
     * Streams an asset to path in 1024-byte chunks. With overwrite false an existing file is left
     * alone and never refreshed from the assets. Exceptions are printed and swallowed, so the
     * caller cannot tell whether the copy happened.
     */
    private void copyAssetFile(boolean overwrite, String assetName, String path) {
        File file = new File(path);
        if (overwrite || (!overwrite && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getResources().getAssets().open(assetName);
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 only at end of stream; a read of 0 bytes writes nothing and the
                // loop continues.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private SpeechSynthesizeBag buildBag(String content, String utteranceId) {
        SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
        speechSynthesizeBag.setText(content);
        speechSynthesizeBag.setUtteranceId(utteranceId);
        return speechSynthesizeBag;
    }

    /**
     * Configures the engine with model files from sampleDir rather than modelDir; it dereferences
     * synthesizer, so it can only run after initEngine has assigned it.
     */
    private void setupTtsEngine() {
        copyModelFiles();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(this);
        // text and speech model files
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, this.sampleDir + "/" + TEXT_MODEL_FILE);
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, this.sampleDir + "/" + FEMALE_MODEL_FILE);

        // set Authentication information
        synthesizer.setAppId("YOUR_APP_ID");
        synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    /**
     * modelDir is still null when the constructor calls this, so it resolves to a "baiduTTS"
     * folder at the root of external storage; every copy uses overwrite false, so files already
     * there are kept.
     */
    private void copyAssetsToStorage() {
        if (modelDir == null) {
            this.modelDir = Environment.getExternalStorageDirectory().toString() + "/" + DIR_NAME + "";
        }
        ensureDir(modelDir);

        this.copyAssetFile(false, FEMALE_MODEL_FILE, this.modelDir + "/" + FEMALE_MODEL_FILE);
        this.copyAssetFile(false, MALE_MODEL_FILE, this.modelDir + "/" + MALE_MODEL_FILE);
        this.copyAssetFile(false, TEXT_MODEL_FILE, this.modelDir + "/" + TEXT_MODEL_FILE);

        this.copyAssetFile(false, "english/" + FEMALE_EN_MODEL_FILE, this.modelDir + "/" + FEMALE_EN_MODEL_FILE);
        this.copyAssetFile(false, "english/" + MALE_EN_MODEL_FILE, this.modelDir + "/" + MALE_EN_MODEL_FILE);
        this.copyAssetFile(false, "english/" + TEXT_EN_MODEL_FILE, this.modelDir + "/" + TEXT_EN_MODEL_FILE);
    }

    /**
     * All parameters are set before auth and initTts, and the English model is loaded after
     * initTts; a failed auth is only logged and initialisation goes ahead anyway.
     */
    private void initEngine() {
        this.synthesizer = SpeechSynthesizer.getInstance();
        this.synthesizer.setContext(context);
        this.synthesizer.setSpeechSynthesizerListener(this);
        // text and speech model files
        this.synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, this.modelDir + "/" + TEXT_MODEL_FILE);
        this.synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, this.modelDir + "/" + FEMALE_MODEL_FILE);
        // set Authentication information
        this.synthesizer.setAppId("YOUR_APP_ID");
        this.synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        this.synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        this.synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        AuthInfo authInfo = this.synthesizer.auth(TtsMode.MIX);
        if (authInfo.isSuccess()) {
            System.out.println("auth success");
        } else {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            System.out.println("auth failed errorMsg=" + errorMsg);
        }
        this.synthesizer.initTts(TtsMode.MIX);
        this.synthesizer.loadEnglishModel(this.modelDir + "/" + TEXT_EN_MODEL_FILE, this.modelDir + "/" + FEMALE_EN_MODEL_FILE);
        logEngineInfo();
    }

    /**
     * mkdirs also creates missing parents; its result is ignored, so a directory that cannot be
     * made only shows up later as failed copies.
     */
    private void ensureDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The model details printed here are read from the files under sampleDir.
     */
    private void logEngineInfo() {
        System.out.println("EngineVersioin=" + SynthesizerTool.getEngineVersion());
        System.out.println("EngineInfo=" + SynthesizerTool.getEngineInfo());
        String textModelInfo = SynthesizerTool.getModelInfo(sampleDir + "/" + TEXT_MODEL_FILE);
        System.out.println("textModelInfo=" + textModelInfo);
        String speechModelInfo = SynthesizerTool.getModelInfo(sampleDir + "/" + FEMALE_MODEL_FILE);
        System.out.println("speechModelInfo=" + speechModelInfo);
    }


    public void pause() {
        synthesizer.pause();
    }

    /**
     * Returns the engine's own result code unchanged.
     */
    public int release() {
        return synthesizer.release();
    }

    public void resume() {
        synthesizer.resume();
    }

    /**
     * Must be called before speech starts, since onSpeechFinish and onSpeechProgressChanged call
     * the listener without a null check.
     */
    public void setListener(SpeechCallback listener) {
        this.listener = listener;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public void stop() {
        synthesizer.stop();

    }

}
