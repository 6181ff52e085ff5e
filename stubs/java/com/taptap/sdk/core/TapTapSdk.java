/* Stand-in for the TapTap SDK v4 core: init keeps the application context and the options that the
 * other TapTap stand-ins (login, review) read. */
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {

    private static Context appContext;
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        appContext = context.getApplicationContext();
        options = sdkOptions;
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Null until init has run.
     */
    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
