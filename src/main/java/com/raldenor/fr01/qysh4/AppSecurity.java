/*
 * Loads a native library when the class is first used, then reads a signing key and a payment key
 * from native methods.
 */
package com.raldenor.fr01.qysh4;

public class AppSecurity {
    private static final String TAG = "AppSecurity";

    private static final String SIGN_KEY;

    static {
        System.loadLibrary("public_keys");
        SIGN_KEY = getSignKey();
    }

    public static String getSignKey() {
        return getQuickSignKey();
    }

    public static native String getQuickSignKey();

    public static String getPayKey() {
        return getQuickPaykey();
    }

    public static native String getQuickPaykey();

}
