// Stand-in for the Tencent X5 (TBS) browser engine's request type; only what the app calls.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * A resource request seen by the WebViewClient.
 */
public interface WebResourceRequest {
    Uri getUrl();
}
