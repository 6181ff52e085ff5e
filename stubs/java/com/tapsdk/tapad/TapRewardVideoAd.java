/* Stand-in for a TapAD SDK reward video; how it plays is in TapAdSdk's comment. */
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapRewardVideoAd {

    private RewardAdInteractionListener listener;
    private boolean shown = false;

    TapRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        final boolean playable = !shown && activity != null && !activity.isFinishing();
        shown = true;
        if (l == null) {
            return;
        }
        // Every callback fires at once with nothing on screen, while the real SDK plays a
        // full-screen video before reporting completion and reward.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!playable) {
                l.onVideoError();
                return;
            }
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "reward", 0, "");
            l.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdClose();

        void onAdClick();

        void onRewardVerify(boolean rewardVerify, int amount, String rewardName, int errCode, String errMsg);

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }
}
