/*
 * Login result callback; success carries the SDK user id and access token.
 */
package com.dalverex.Jp.listener;

public interface LoginListener {

    void onFailed(String err);

    void onSuccess(String sdkUid, String accessToken);
}
