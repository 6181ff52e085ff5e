/* Stand-in for the TapAD SDK (reward video ads), a plain ad service with no ad server. init keeps
 * the config. A load (TapAdNative) fails with onError when init has not run (-1), the media id is
 * not positive (-2) or the space id is not positive (-3); otherwise it delivers a loaded and cached
 * ad. Showing an ad (TapRewardVideoAd) plays it at once: onAdShow, onVideoComplete,
 * onRewardVerify(true, ...), onAdClose. An ad plays only once: showing it again, or on a null or
 * finishing activity, reports onVideoError. There is no viewer, so no click or skip. All callbacks
 * arrive on the main thread. */
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {

    static volatile TapAdConfig config;

    public static void init(Context context, TapAdConfig tapAdConfig) {
        config = tapAdConfig;
    }
}
