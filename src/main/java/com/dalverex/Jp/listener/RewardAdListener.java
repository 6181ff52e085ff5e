/*
 * Events across a rewarded ad's life, from showing or error through reward, skip and close.
 */
package com.dalverex.Jp.listener;

public interface RewardAdListener {

    void onError(int code, String msg);

    void onAdShow();

    void onAdClick();

    void onRewardArrived();

    void onAdClose();

    void onSkip();
}
