/*
 * Shows the page named by the "webUrl" extra under a toolbar titled from the "title" extra, and
 * lets the page pick image files for upload. FileChromeClient handles both chooser styles. The
 * openFileChooser overloads store a single-Uri callback and open a content picker, and
 * onShowFileChooser stores an array callback and starts the intent WebView supplies.
 * onActivityResult resolves the pick to a local file, answers whichever callback matches the
 * request code, and clears it. Back walks the page history before leaving.
 */
package com.velvadex.eyeguards.UI;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.View.ProgressWebView;
import com.velvadex.eyeguards.core.BaseActivity;
import com.velvadex.eyeguards.util.UriUtil;

import java.io.File;

public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "titlename";

    /**
     * These request codes tell onActivityResult which of the two callbacks to answer; each
     * callback is held from the chooser launch until that answer.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;
    private static final int REQUEST_FILE_CHOOSER_LOLLIPOP = 2;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    private ProgressWebView webView;
    private Toolbar toolbar;
    private TextView titleView;

    private void initViews(){
        webView = (ProgressWebView) findViewById(R.id.PWV_web);
        toolbar = (Toolbar) findViewById(R.id.TB_web);
        titleView = (TextView) findViewById(R.id.TV_web_title);
        webView.setWebChromeClient(new FileChromeClient());
    }

    public class FileChromeClient extends ProgressWebView.ProgressWebChromeClient {
        /**
         * ProgressWebChromeClient is an inner class of ProgressWebView, so its constructor needs
         * an enclosing instance; webView.super() supplies it, which is why initViews assigns
         * webView before creating this client.
         */
        FileChromeClient() {
            webView.super();
        }

        /**
         * Every older-style overload funnels here: the accept type and capture arguments are
         * ignored, and the picker always asks for openable image content.
         */
        private void launchChooser(ValueCallback<Uri> uploadMsg) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            launchChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            launchChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            launchChooser(uploadMsg);
        }

        /**
         * Stores the array callback and starts the intent that WebView builds for the page's file
         * input. If no app can handle it, the callback is dropped and false reports that no
         * chooser was shown.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            filePathCallbackLollipop = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_FILE_CHOOSER_LOLLIPOP);
            } catch (ActivityNotFoundException e) {
                filePathCallbackLollipop = null;
                return false;
            }
            return true;
        }
    }

    /**
     * The picked content Uri is turned into a local path. When that path is non-empty and the file
     * exists, a file Uri is returned; otherwise null is returned. For example, a cancelled pick or
     * a Uri that resolves to no path yields null. Either way the callback is cleared so the next
     * chooser can store a fresh one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == REQUEST_FILE_CHOOSER) {
                if (null == filePathCallback) return;
                if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                    final String filePath = UriUtil.resolveFilePath(this, intent.getData());
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        Uri result = Uri.fromFile(new File(filePath));
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                        return;
                    }
                }
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else if (requestCode == REQUEST_FILE_CHOOSER_LOLLIPOP) {
                if (null == filePathCallbackLollipop) return;
                if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                    final String filePath = UriUtil.resolveFilePath(this, intent.getData());
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        Uri result = Uri.fromFile(new File(filePath));
                        filePathCallbackLollipop.onReceiveValue(new Uri[]{result});
                        filePathCallbackLollipop = null;
                        return;
                    }
                }
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
        setSupportActionBar(toolbar);
        // When the title is empty, the custom title view keeps its layout text and the up arrow is
        // not enabled, but the navigation icon and its finish handler are set in both cases.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String webUrl = getIntent().getStringExtra("webUrl");
        // Makes each load of this page go to the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        webView.onPause();
        webView.destroy();
        webView = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's own history first and leaves the screen only when there is
        // nothing left to go back to.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
