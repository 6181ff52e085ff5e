/* Stand-in for the TapAD SDK loader; the load rules are in TapAdSdk's comment. */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

public class TapAdNative {

    public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        TapAdConfig config = TapAdSdk.config;
        if (config == null) {
            main.post(() -> listener.onError(-1, "TapAdSdk.init has not run"));
        } else if (config.mediaId <= 0) {
            main.post(() -> listener.onError(-2, "unknown media id " + config.mediaId));
        } else if (request.spaceId <= 0) {
            main.post(() -> listener.onError(-3, "unknown space id " + request.spaceId));
        } else {
            // Any positive ids load here, while the real SDK fetches the ad from its server, which
            // can reject them.
            TapRewardVideoAd ad = new TapRewardVideoAd();
            main.post(() -> {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            });
        }
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);
    }
}
