/*
 * Implemented once per channel and set on ThirdSDKController through setProxy, which forwards step
 * 7's init, the enter link, method calls and payment to it. The remaining methods mirror the
 * activity's lifecycle and result callbacks of the same names.
 */
package com.raldenor.txsdk.controller;

import android.content.Intent;
import android.os.Bundle;

import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

/**
 * The framework's adapter to a channel SDK.
 */
public interface IThirdProxy {
    /**
     * The implementation must call the callback when init is done; ThirdSDKController ends step 7
     * only from that call.
     */
    void initSDK(RaldeNorCallBackListener<Void> callback);

    void preSDKLogin();

    void startPay(String param);

    String getEnterLink();

    String getPayFlag();

    void methodInvoke(String name, String data);

    void loginOut(String param);

    void reportCrash(Throwable ex);

    void onMainActivityCreate(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityBackPress();

    void onActivityRestart();

    void onActivityNewIntent(Intent intent);
}
