// Stand-in for the Tencent X5 (TBS) browser engine's WebViewClient; the X5 WebView stand-in has
// the android WebView drive it.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Page and resource events of a WebView; the defaults load everything from the network.
 */
public class WebViewClient {

    /**
     * A response to serve for request, or null to load it from the network.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
