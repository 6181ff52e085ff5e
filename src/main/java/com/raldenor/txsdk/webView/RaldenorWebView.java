/*
 * Game WebView subclass that configures its settings and client in the constructor, so every
 * instance, including ones inflated from XML, is ready to run the game.
 */
package com.raldenor.txsdk.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.tencent.smtt.sdk.WebView;

/**
 * The game WebView: JavaScript, DOM storage and the default cache, with RaldenorWebViewClient
 * serving resources.
 */
public class RaldenorWebView extends WebView {

    public RaldenorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // LOAD_DEFAULT uses cached resources while they are valid and the network otherwise.
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        setWebViewClient(new RaldenorWebViewClient());
    }
}
