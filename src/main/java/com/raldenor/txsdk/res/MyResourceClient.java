/*
 * Resource callbacks for the game WebView: lookups answer nothing locally, and load failures are
 * both logged and reported.
 */
package com.raldenor.txsdk.res;

import android.webkit.WebResourceResponse;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * The game WebView's resource hook. This build keeps no local copy of the game's resources
 * (ResourceController fetches none), so every URL loads from the network; load errors are logged
 * and sent as error reports.
 */
public class MyResourceClient {

    /**
     * A local response for url, or null to load it from the network.
     */
    public WebResourceResponse shouldInterceptRequest(String url) {
        return null;
    }

    public void onReceivedError(String url, String err) {
        MyLogger.e("资源加载失败:" + url + " " + err);
        // The same url and error text reach postError after the log line.
        RaldenorSDK.ins().postError(url, err);
    }
}
