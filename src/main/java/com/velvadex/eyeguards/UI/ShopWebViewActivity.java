/*
 * Hosts a progress-showing WebView that loads the URL from the launching intent's webUrl extra,
 * with JavaScript, DOM storage and geolocation turned on. Page file inputs go through a chrome
 * client that starts a picker and parks the WebView's callback in a field. onActivityResult later
 * resolves the picked content to a file path and answers that callback. Links not starting with
 * http are handed to other apps, and geolocation requests are put to the user in a dialog. The
 * back key and the back text view both step through page history.
 */
package com.velvadex.eyeguards.UI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.View.ProgressWebView;
import com.velvadex.eyeguards.util.UriUtil;
import com.velvadex.eyeguards.core.BaseActivity;

import java.io.File;

public class ShopWebViewActivity extends BaseActivity {

    public static final String EXTRA_TITLE_NAME = "titlename";
    public static final String EXTRA_URL = "url";
    private TextView backView;
    private TextView titleView;
    private ProgressWebView webView;
    private Toolbar toolbar;

    /**
     * Must run after setContentView. It assigns webView before configureWebView builds the chrome
     * client, whose constructor needs webView as its enclosing instance.
     */
    private void initViews() {
        this.webView = (ProgressWebView) findViewById(R.id.PWV_web);
        this.toolbar = (Toolbar) findViewById(R.id.TB_web);
        this.titleView = (TextView) findViewById(R.id.TV_web_title);
        this.backView = (TextView) findViewById(R.id.TV_web_back);
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when there is no earlier page, so this control never leaves the
                // activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        configureWebView();
    }

    /**
     * Pending callback from the single-Uri chooser path, held between launchImagePicker and
     * onActivityResult and cleared once answered.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * Request codes that let onActivityResult tell the two chooser paths apart.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;

    private static final int REQUEST_LOLLIPOP_FILE_CHOOSER = 2;

    /**
     * Pending callback from onShowFileChooser, expecting an array of Uris. It is cleared once
     * answered or when no picker activity exists.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * ProgressWebChromeClient is an inner class of ProgressWebView, so this subclass's constructor
     * must name the WebView instance it is built on, hence webView.super().
     */
    public class FileChooserChromeClient extends ProgressWebView.ProgressWebChromeClient {
        FileChooserChromeClient() {
            webView.super();
        }

        /**
         * Stores the callback in the activity field, replacing any earlier one, and asks a system
         * chooser for any openable image.
         */
        private void launchImagePicker(ValueCallback<Uri> filePathCallback) {

            ShopWebViewActivity.this.filePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
        }

        /**
         * The three openFileChooser signatures all end in the same image picker; the accept type
         * and capture hints are ignored.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            launchImagePicker(filePathCallback);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            launchImagePicker(filePathCallback);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                    String acceptType, String capture) {
            launchImagePicker(filePathCallback);
        }

        /**
         * Lets the platform build the picker intent from the page's input parameters. When no
         * activity can handle it, the stored callback is cleared and false is returned, so a later
         * result cannot reach that callback.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            ShopWebViewActivity.this.filePathCallbacks = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_LOLLIPOP_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                ShopWebViewActivity.this.filePathCallbacks = null;
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == REQUEST_FILE_CHOOSER) {
                if (filePathCallback == null) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    String uri = UriUtil.resolveFilePath(this, intent.getData());
                    if (!TextUtils.isEmpty(uri) && new File(uri).exists()) {
                        Uri result = Uri.fromFile(new File(uri));
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                        return;
                    }
                }

                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else if (requestCode == REQUEST_LOLLIPOP_FILE_CHOOSER) {
                // <-- Lollipop
                if (filePathCallbacks == null) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    String uri = UriUtil.resolveFilePath(this, intent.getData());
                    if (!TextUtils.isEmpty(uri) && new File(uri).exists()) {
                        Uri result = Uri.fromFile(new File(uri));
                        // Only the single data Uri is read, so this path returns a one-element
                        // array.
                        filePathCallbacks.onReceiveValue(new Uri[]{result});
                        filePathCallbacks = null;
                        return;
                    }
                }

                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // Mixed content compatibility mode is set only from API 23 upward; older versions keep the
        // WebView default.
        WebSettings setting = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDatabaseEnabled(true);
        // Private app directory named database, created by getDir if absent and used here only as
        // the geolocation database path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();

        //设置定位的数据库路径
        setting.setGeolocationDatabasePath(dir);
        //启用地理定位
        setting.setGeolocationEnabled(true);
        setting.setDomStorageEnabled(true);
        // 开启 Javascript 调用 Window.open 的能力
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置图片自动加载
        setting.setBlockNetworkImage(false);
        setting.setUseWideViewPort(true);
        //是否支持File域
        setting.setAllowFileAccess(true);
        setting.setLoadWithOverviewMode(true);
        // 设置是否自动加载图片
        setting.setLoadsImagesAutomatically(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setAppCacheEnabled(true);
        // File access is allowed, but pages loaded from file URLs may not read other file URLs or
        // reach other origins.
        setting.setAllowFileAccessFromFileURLs(false);
        //定义跨域访问
        setting.setAllowUniversalAccessFromFileURLs(false);

        // Anonymous subclass of the file-chooser client, so picker handling and the geolocation
        // prompt live in one client. The progress, icon and title overrides only defer to the
        // parent.
        webView.setWebChromeClient(new FileChooserChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // 先问用户：invoke 的第二个参数是是否同意定位权限，第三个是是否希望内核记住
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share this listener and the dialog cannot be cancelled, so
                        // the callback fires on either choice. It grants only for the agree
                        // button, and because retain is false, the origin is asked again on its
                        // next request.
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                new AlertDialog.Builder(ShopWebViewActivity.this).setMessage(getString(R.string.web_location_ask, origin))
                        .setPositiveButton(R.string.agree, answer).setNegativeButton(R.string.refuse, answer).setCancelable(false).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            //获取WEBVIEW当前的标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();
                // https URLs also start with http and stay in the WebView. Any other scheme goes
                // to an ACTION_VIEW intent in a new task. If starting it throws, for example when
                // no app handles the scheme, the default handling below runs instead.
                if (!url.startsWith("http")) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
        setSupportActionBar(this.toolbar);

        // The title extra fills the heading and enables the up arrow only when it is non-empty;
        // the navigation icon and its finish listener below are set either way.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The URL comes from the webUrl extra, and no-cache mode is applied again here as in
        // configureWebView.
        String webUrl = getIntent().getStringExtra("webUrl");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        // The WebView is paused and destroyed before the activity's own teardown, and the field is
        // cleared so the activity no longer holds it.
        webView.onPause();
        webView.destroy();
        webView = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history and is consumed while history exists; only with none
        // left does it reach the default handling, which leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
        //表示按返回键 时的操作
        {
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
