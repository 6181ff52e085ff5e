/* Stand-in for the CSJ ad SDK (reward video ads, with mediation), a plain ad service with no ad
 * server. init keeps the config; start then reports success, or fail(4000, ...) when init has not
 * run or its appId is blank. A load (TTAdNative) fails with onError when start has not succeeded
 * (4001) or the code id is not a number (blank included, 4002); otherwise it delivers
 * onRewardVideoAdLoad, onRewardVideoCached() and onRewardVideoCached(ad). Showing an ad
 * (TTRewardVideoAd) plays it at once: onAdShow, onVideoComplete, onRewardVerify(true, ...),
 * onRewardArrived(true, ...), onAdClose. An ad plays only once: showing it again, after its
 * mediation manager was destroyed, or on a null or finishing activity, reports onVideoError. There
 * is no viewer, so no click or skip. All callbacks arrive on the main thread. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    private static volatile TTAdConfig config;
    private static volatile boolean started = false;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        started = false;
    }

    public static void start(Callback callback) {
        TTAdConfig c = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (c == null || c.appId == null || c.appId.trim().isEmpty()) {
                started = false;
                callback.fail(4000, "appId is empty");
            } else {
                started = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return started;
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    public interface Callback {

        void success();

        void fail(int code, String message);
    }

    public static class AdManager {

        public TTAdNative createAdNative(Activity activity) {
            return new TTAdNative();
        }
    }
}
