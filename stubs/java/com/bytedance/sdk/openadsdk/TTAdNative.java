/* Stand-in for the CSJ ad SDK loader; the load rules are in TTAdSdk's comment. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!TTAdSdk.isInitSuccess()) {
            main.post(() -> listener.onError(4001, "TTAdSdk has not started"));
        } else if (slot.codeId == null || !slot.codeId.matches("\\d+")) {
            main.post(() -> listener.onError(4002, "unknown code id " + slot.codeId));
        } else {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            main.post(() -> {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        }
    }

    public interface RewardVideoAdListener {

        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
