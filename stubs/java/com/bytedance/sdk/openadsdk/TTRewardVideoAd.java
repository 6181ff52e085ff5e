/* Stand-in for a CSJ ad SDK reward video; how it plays is in TTAdSdk's comment. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    private RewardAdInteractionListener listener;
    private boolean used = false;
    private final MediationManager mediationManager = new MediationManager();

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        final boolean playable = !used && activity != null && !activity.isFinishing();
        used = true;
        if (l == null) {
            return;
        }
        // Every callback fires at once with no video shown, while the real SDK first plays a
        // full-screen video.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!playable) {
                l.onVideoError();
                return;
            }
            l.onAdShow();
            l.onVideoComplete();
            // The reward values are fixed here, while the real SDK passes those set up for the ad.
            l.onRewardVerify(true, 1, "reward", 0, "");
            l.onRewardArrived(true, 0, new Bundle());
            l.onAdClose();
        });
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);
    }

    /**
     * Releases the ad; it cannot be shown afterwards.
     */
    public class MediationManager {

        public void destroy() {
            used = true;
        }
    }
}
