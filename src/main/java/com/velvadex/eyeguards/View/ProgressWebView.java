/*
 * WebView with a thin horizontal progress bar across its top and a built-in error page. The chrome
 * client drives the bar from page-load progress and hides it when loading completes. The view
 * client swaps in inline HTML when a load fails, and onScrollChanged moves the bar with the scroll
 * offset so it stays at the visible top edge.
 */
package com.velvadex.eyeguards.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    /**
     * Instantiates a new Progress web view.
     * @param context the context
     * @param attrs   the attrs
     */
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so these params put the bar at (0, 0), full width and 3 px
        // high.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(lp);

        addView(progressBar);
        setWebChromeClient(new ProgressWebChromeClient());
        setWebViewClient(new ErrorPageWebViewClient());

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * The type Progress web chrome client.
     */
    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100 and shown again when a later load reports less, so each load gets its
            // own bar.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {

                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class ErrorPageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //handle the error
            String errorHtml = "<html><body><h1>亲，您的网络不太顺畅哦!</h1></body></html>";
            // The failed page is replaced in the same view by this message.
            view.loadData(errorHtml, "text/html; charset=UTF-8", null);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Content scrolls under the bar, so its absolute position is set to the scroll offset to
        // keep it on screen.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
