/* Stand-in for the TapAD SDK manager: makes the loader for an activity (see TapAdSdk). */
package com.tapsdk.tapad;

import android.app.Activity;

public class TapAdManager {

    private static final TapAdManager INSTANCE = new TapAdManager();

    public static TapAdManager get() {
        return INSTANCE;
    }

    public TapAdNative createAdNative(Activity activity) {
        return new TapAdNative();
    }
}
