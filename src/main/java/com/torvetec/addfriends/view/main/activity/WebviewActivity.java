/*
 * Uses a bare WebView with default settings. JavaScript stays off, and with no WebViewClient the
 * tapped links are handed to other apps instead of loading here.
 */
package com.torvetec.addfriends.view.main.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the page of the "url" extra under the "title" extra. */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
