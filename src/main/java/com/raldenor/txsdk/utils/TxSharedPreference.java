/*
 * Reads and writes string values in one private preferences file named raldenor_sdk, looked up
 * from the SDK's context on every call.
 */
package com.raldenor.txsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * The framework's key/value store, kept in the application's shared preferences. It uses the
 * context given to RaldenorSDK.initApplication, so it works only after that call.
 */
public class TxSharedPreference {
    private static final String NAME = "raldenor_sdk";

    private static SharedPreferences prefs() {
        return RaldenorSDK.ins().base.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never set.
     */
    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void set(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a get
        // right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }
}
