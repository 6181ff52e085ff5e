/*
 * Generic single-method callback carrying one value of type T.
 */
package com.raldenor.txsdk.utils;

/**
 * A one-shot callback; callers that have nothing to pass use T = Void and receive null.
 */
public interface RaldeNorCallBackListener<T> {
    void onCallback(T data);
}
