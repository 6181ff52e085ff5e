/* Stand-in for the Reyun Tracking SDK (analytics and a device id). Every call is recorded in
 * EVENTS, in order, as "method:arg1,arg2", for a test to read; nothing is sent. getDeviceId is ""
 * until initWithKeyAndChannelId and after exitSdk; in between it is an id derived from the app's
 * package name and the device's ANDROID_ID. It is never null. */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Tracking {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static volatile String deviceId = "";

    public static void preInit(Context context, String appKey) {
        EVENTS.add("preInit:" + appKey);
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        EVENTS.add("initWithKeyAndChannelId:" + parameters.appKey + "," + parameters.channelId);
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = application.getPackageName() + "/" + androidId;
        deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void setLoginSuccessBusiness(String accountId) {
        EVENTS.add("setLoginSuccessBusiness:" + accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        EVENTS.add("setRegisterWithAccountID:" + accountId);
    }

    public static void exitSdk() {
        EVENTS.add("exitSdk:");
        deviceId = "";
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
