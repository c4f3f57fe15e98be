/*
 * Wraps one WebView, with JavaScript on, inside a FrameLayout. Every navigation the page attempts
 * is handed to the listener and cancelled, so the WebView shows only what loadUrl asks for. Both
 * listeners must be set before a page loads, and the owner forwards its lifecycle through
 * onResume, onPause and onDestroy.
 */
package com.torvetec.addfriends.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView for the app's H5 pages: links it opens go to OnItemClickListeners; the page's calls
 * (JavaScript object "android") and each load's outcome go to OnItemClickListener.
 */
public class WebViewWrapper extends FrameLayout {

    private final WebView webView;
    private OnItemClickListeners onItemClickListeners;
    private OnItemClickListener onItemClickListener;
    /**
     * True when a main-frame error arrived during the current load. It is cleared at each page
     * start and read at page finish.
     */
    private boolean failed;

    public interface OnItemClickListeners {
        void onClickURL(String url, String webview_name);
    }

    public interface OnItemClickListener {
        void onClick(String url, String webview_name, String shareUrl);

        void onClickprize();

        void onloadfail();

        void onloadsuccess();
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the @JavascriptInterface methods below as window.android; only
        // annotated methods are callable from it.
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onItemClickListeners.onClickURL(url, view.getTitle());
                // Returning true stops the WebView from loading the URL itself and leaves the
                // listener to decide what opens.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images and other sub-resources are ignored; only the main document
                // counts as a failed load.
                if (request.isForMainFrame()) {
                    failed = true;
                    onItemClickListener.onloadfail();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also follows a failed load, so this check keeps a failure from
                // being reported as a success too.
                if (!failed) {
                    onItemClickListener.onloadsuccess();
                }
            }
        });
    }

    public void setOnItemClickListeners(OnItemClickListeners onItemClickListeners) {
        this.onItemClickListeners = onItemClickListeners;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Called by the page on the JavaScript thread; the listener runs on the main thread. */
    @JavascriptInterface
    public void onClick(final String url, final String webview_name, final String shareUrl) {
        post(() -> onItemClickListener.onClick(url, webview_name, shareUrl));
    }

    @JavascriptInterface
    public void onClickprize() {
        // Makes the same hop to the main thread as onClick, with no arguments from the page.
        post(() -> onItemClickListener.onClickprize());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        // After destroy the wrapped WebView cannot be used again, so onDestroy must be the last
        // call.
        webView.destroy();
    }
}
