/*
 * Passes each resource request of an X5 WebView to a MyResourceClient and turns its platform
 * response into the X5 response type; load errors go to the same client before default handling.
 */
package com.raldenor.txsdk.webView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.raldenor.txsdk.res.MyResourceClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RaldenorWebViewClient extends WebViewClient {
    MyResourceClient client = new MyResourceClient();
    /**
     * A null input gives null, so the WebView loads the URL itself; otherwise MIME type, encoding,
     * status, reason and body stream carry over.
     */
    public WebResourceResponse createResponse (android.webkit.WebResourceResponse rp) {
        if (rp == null) {
            return null;
        }
        String mimeType = rp.getMimeType();
        // Headers of rp are not copied; only this wildcard CORS header is sent.
        Map<String, String> header = new HashMap<>();
        header.put("Access-Control-Allow-Origin","*");
        int c = rp.getStatusCode();
        String rm = rp.getReasonPhrase();

        InputStream s = rp.getData();

        return new WebResourceResponse(mimeType, rp.getEncoding(), c, rm, header, s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return createResponse(client.shouldInterceptRequest(url));
    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
        // No separator is added, so "timeout" with code -8 gives "timeout-8".
        String err = error.getDescription().toString() + error.getErrorCode();
        String url = request.getUrl().toString();
        client.onReceivedError(url, err);
        super.onReceivedError(view, request, error);
    }
}
