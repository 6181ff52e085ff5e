/*
 * Manages rewarded video ads from the bytedance SDK through a single shared instance. init
 * configures and starts the SDK with mediation, and the start callback sets hasInit.
 * prepareRewardAd preloads one ad into the shared ad field, and showRewardAd plays that ad if one
 * is held or else loads one at once behind a loading dialog. When this SDK is not initialised or
 * an instant load fails, the request passes to TapAdHelper if that helper is initialised;
 * otherwise the listener gets an error code. Closing an ad clears it and starts the next preload,
 * and destroy releases the held ad.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.ui.dialog.LoadingDialog;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ToastUtil;

/**
 * @describe Chuanshanjia ad
 */

public class CsjAdHelper {
    private static final String TAG = "CsjAdHelper";

    /**
     * The field is volatile so the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private volatile static CsjAdHelper instance;
    /**
     * This is used only to build the loading dialog, and it is set by init and by showRewardAd.
     */
    private Activity mActivity;
    /**
     * This holds the ad from a preload or an instant load, and a non-null value lets showRewardAd
     * play without loading.
     */
    private TTRewardVideoAd ad;
    private LoadingDialog loadingDialog;
    private String adId = "";
    /**
     * This is set only in the asynchronous start callback, so prepare or show called right after
     * init can still see false.
     */
    private boolean hasInit = false;
    /**
     * This blocks repeat preloads until onAdClose or destroy resets it.
     */
    private boolean hasPrepare = false;

    private CsjAdHelper() {
    }

    public static CsjAdHelper getInstance() {
        if (instance == null) {
            synchronized (CsjAdHelper.class) {
                if (instance == null) {
                    instance = new CsjAdHelper();
                }
            }
        }
        return instance;
    }


    /**
     * The instant load uses the LOAD type and plays only when the cached callback fires; the load
     * callback only stores the ad.
     */
    private void loadAndShowAdNow(final Activity activity, final RewardAdListener listener) {
        startLoading();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                HiLog.i("即时加载失败, code=" + code + ", msg=" + msg);
                stopLoading();
                // The fallback runs on the UI thread because it shows another ad or a toast; error
                // 102 is used when no fallback is initialised.
                activity.runOnUiThread(() -> {
                    if (TapAdHelper.getInstance().hasInit()) {
                        HiLog.d("穿山甲加载失败，即将播放tap广告");
                        TapAdHelper.getInstance().setActivity(activity);
                        TapAdHelper.getInstance().setRewardAdListener(listener);
                        TapAdHelper.getInstance().showRewardAd();
                    } else {
                        listener.onError(102, "广告加载失败");
                        ToastUtil.show(activity, "广告加载失败");
                    }
                });
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is kept without setting hasPrepare or playing; playback waits for the
                // cached callback.
                CsjAdHelper.this.ad = ad;
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                HiLog.i("即时加载完成 onRewardVideoCached");
                ad = ttRewardVideoAd;
                stopLoading();
                playAd(activity, ttRewardVideoAd, listener);
            }
        });
    }


    /**
     * The interaction listener is attached before showRewardVideoAd, so every SDK event in this
     * method reaches the caller's listener.
     */
    private void playAd(final Activity activity, TTRewardVideoAd ad, final RewardAdListener listener) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                HiLog.i("csj -> onAdShow()");
                // Each show is counted in RewardAdManager before the caller is notified.
                RewardAdManager.getInstance().addCsjCallTime();
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                HiLog.i("csj -> onAdVideoBarClick()");
                listener.onAdClick();
            }

            @Override
            public void onAdClose() {
                HiLog.i("csj -> onAdClose()");
                listener.onAdClose();
                // 关闭广告，销毁
                CsjAdHelper.this.ad = null;
                // hasPrepare must be cleared before prepareRewardAd, or its early return would
                // skip loading the next ad.
                hasPrepare = false;
                prepareRewardAd(activity);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                HiLog.e("csj -> onVideoError()");
                listener.onError(101, "视频播放错误");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                HiLog.i("csj -> onRewardArrived()");
                // A reward the SDK marks invalid is reported as error 106 instead of a reward.
                if (isRewardValid) {
                    listener.onRewardArrived();
                } else {
                    listener.onError(106, "穿山甲服务端奖励验证失败");
                }
            }

            @Override
            public void onSkippedVideo() {
                HiLog.i("csj -> onSkippedVideo()");
                // 跳过视频
                listener.onSkip();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {

            }
        });
        ad.showRewardVideoAd(activity);
    }

    private void startLoading() {
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != mActivity) {
            // The dialog is built with mActivity, so init or showRewardAd must set it first. It is
            // reused while mActivity stays the same.
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.setOwnerActivity(mActivity);
        }
        loadingDialog.start();
    }

    private void stopLoading() {
        if (loadingDialog != null) {
            loadingDialog.stop();
        }
    }


    /**
     * activity destroy
     */
    public void destroy() {
        // This releases the held ad's mediation resources. A destroyed ad cannot play, so it is
        // dropped and the next prepare or show loads a new one.
        if (ad != null && ad.getMediationManager() != null) {
            ad.getMediationManager().destroy();
        }
        ad = null;
        hasPrepare = false;
    }

    /**
     * Chuanshanjia init
     */
    public void init(Activity activity, String appId, String appName, String rewardId) throws ClassNotFoundException, NoClassDefFoundError {
        // Every later slot uses this reward id, so init must run before prepare or show.
        mActivity = activity;
        adId = rewardId;
        //step1:init sdk
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .debug(false)
                .customController(new TTCustomController() {
                    @Override
                    public String getDevOaid() {
                        // return oaid
                        return SdkConfig.getInstance().getOAID();
                    }
                })
                .useMediation(true)
                .build();
        // The SDK is initialised with the config first, and only then started; the start result
        // decides hasInit.
        TTAdSdk.init(activity, config);

        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                HiLog.it(TAG, "init success: " + TTAdSdk.isInitSuccess());
                hasInit = true;
            }

            @Override
            public void fail(int code, String message) {
                HiLog.et(TAG, "init failed: code=" + code + ", msg=" + message);
                hasInit = false;
            }
        });
    }

    /**
     * preLoad ad
     *
     * @param activity
     */
    public void prepareRewardAd(Activity activity) {
        // This returns silently, since no listener exists to inform; a later call after init
        // succeeds will preload.
        if (!hasInit) {
            HiLog.e("csj not init");
            return;
        }

        // A held prepared ad means nothing to load; the flag is cleared again when that ad closes.
        if (hasPrepare) {
            HiLog.d("not need to prepare csj");
            return;
        }
        HiLog.i("预加载穿山甲广告");
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        // A PRELOAD slot is used, and both load callbacks mark the ad prepared. On error only a
        // log is written, and hasPrepare stays false so a later call retries.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                HiLog.e("穿山甲广告预加载错误, code = " + code + ", msg = " + msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                HiLog.i("穿山甲广告预加载完成");
                CsjAdHelper.this.ad = ad;
                hasPrepare = true;
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                HiLog.i("穿山甲广告预加载缓存成功");
                hasPrepare = true;
                ad = ttRewardVideoAd;
            }
        });
    }

    /**
     * Chuanshanjia rewardAd
     *
     * @param activity
     */
    public void showRewardAd(Activity activity, final RewardAdListener listener) {
        // This is refreshed for each show, so a loading dialog is built for this activity.
        mActivity = activity;

        // Without SDK init, the request goes to TapAdHelper when it is ready; otherwise it fails
        // with code 103.
        if (!hasInit) {
            if (TapAdHelper.getInstance().hasInit()) {
                HiLog.d("穿山甲初始化未成功，即将播放Tap广告");
                TapAdHelper.getInstance().setActivity(activity);
                TapAdHelper.getInstance().setRewardAdListener(listener);
                TapAdHelper.getInstance().showRewardAd();
            } else {
                HiLog.e("广告未初始化");
                listener.onError(103, "广告初始化失败或未配置");
            }
            return;
        }

        // With preloading
        if (ad != null) {
            HiLog.i("play preload csj ad");
            playAd(activity, ad, listener);
            return;
        }
        // No preloading and play now
        HiLog.i("Instant loading");
        // The loading dialog shown here is built for the activity just stored in mActivity.
        loadAndShowAdNow(activity, listener);
    }

}
