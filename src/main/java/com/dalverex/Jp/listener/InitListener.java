/*
 * Reports SDK initialization outcome, forwarded by CallbackManager when a listener is registered.
 */
package com.dalverex.Jp.listener;

public interface InitListener {

    void onFailed();

    void onSuccess();
}
