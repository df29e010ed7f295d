/*
 * Opens the page named by the "webUrl" extra in a ProgressWebView with JavaScript, script-opened
 * windows and DOM storage enabled, and keeps followed links inside the same view. Nothing is
 * loaded when the extra is absent.
 */
package com.velvadex.eyeguards.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvadex.eyeguards.R;
import com.velvadex.eyeguards.View.ProgressWebView;

public class WebVIewActivityOld extends Activity{
    private Intent intent;
    private ProgressWebView webView;
    private String webUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must run first, because it assigns webView and installs the clients before any load.
        initWebView();
        intent = getIntent();
        if (intent.hasExtra("webUrl")){
            webUrl = intent.getStringExtra("webUrl");
            webView.loadUrl(webUrl);
        }
    }
    private void initWebView(){
        webView = (ProgressWebView) findViewById(R.id.PWV_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置支持javaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置支持弹出窗口
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient(){
            // Loading the requested URL here and returning true keeps followed links in this
            // WebView instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }
}
