/*
 * Static pass-throughs to the Reyun Tracking SDK: the two init calls pass an application context
 * with the channel fixed to "_default_", and the other methods forward device id, exit, login and
 * register calls unchanged.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;
import android.content.Context;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

public class ReyunHelper {

    public static void exitSdk() {
        Tracking.exitSdk();
    }

    public static String getDeviceId() {
        return Tracking.getDeviceId();
    }

    public static void initWithKeyAndChannelId(Activity activity, String appKey) {
        InitParameters initParameters = new InitParameters();
        initParameters.appKey = appKey;
        initParameters.channelId = "_default_";
        // Passes the Application, which outlives the calling activity.
        Tracking.initWithKeyAndChannelId(activity.getApplication(), initParameters);
    }

    public static void preInit(Context context, String appKey) {
        Tracking.preInit(context.getApplicationContext(), appKey);
    }

    public static void reportLoginSuccess(String business) {
        Tracking.setLoginSuccessBusiness(business);
    }

    public static void reportRegister(String account) {
        Tracking.setRegisterWithAccountID(account);
    }

}
