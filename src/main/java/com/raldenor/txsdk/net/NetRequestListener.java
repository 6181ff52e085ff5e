/*
 * Callback type that RaldenorHelper.sendPhpPost uses to hand back each request's outcome.
 */
package com.raldenor.txsdk.net;

/**
 * Result of an HTTP request, delivered on the main thread: exeType 0 means success and data is the
 * response body; otherwise exeType is the HTTP status, or -1 when no response came, and data is the
 * body or the error message.
 */
public interface NetRequestListener {
    void OnCallBack(int exeType, String data);
}
