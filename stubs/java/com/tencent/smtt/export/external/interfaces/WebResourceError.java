// Stand-in for the Tencent X5 (TBS) browser engine's load-error type; only what the app calls.
package com.tencent.smtt.export.external.interfaces;

/**
 * A resource load error seen by the WebViewClient.
 */
public interface WebResourceError {
    CharSequence getDescription();

    int getErrorCode();
}
