/*
 * Drives Tap reward-video ads. initAd configures the SDK and creates the ad loader. loadRewardAd
 * requests an ad for the stored space id and keeps it once it is cached. showRewardAd plays the
 * kept ad, or loads one and plays it as soon as it is cached. mActivity and adListener are shared
 * across calls and are replaced by setActivity and setRewardAdListener before each show. A shown
 * ad is dropped on close and the next one preloaded. Before initAd succeeds, every load, prepare
 * and show returns early.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;

import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.ui.dialog.LoadingDialog;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ToastUtil;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.CustomUser;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;

public class TapAdHelper {

    /**
     * The cached ad ready to play; null means none is ready, and it is cleared on close.
     */
    private TapRewardVideoAd ad;
    /**
     * Callbacks go to whichever listener is current when they fire, not to the listener that was
     * current when the load began.
     */
    private RewardAdListener adListener;
    private TapAdNative tapAdNative;
    private Activity mActivity;
    private LoadingDialog loadingDialog;

    private String withSpaceId;
    private static volatile TapAdHelper instance;
    private boolean isTapAdInit = false;
    /**
     * Never reset here, so prepareRewardAd preloads at most once per process; later ads are
     * refilled from onAdClose.
     */
    private boolean hasPrepared = false; //是否已经预加载Tap广告

    private TapAdHelper() {
        withSpaceId = "";
    }

    public static TapAdHelper getInstance() {
        if (instance == null) {
            synchronized (TapAdHelper.class) {
                if (instance == null) {
                    instance = new TapAdHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The dialog is built with the mActivity current at that time and is reused while mActivity
     * stays the same.
     */
    private void startLoading() {
        // A new dialog is built when mActivity has changed, so the spinner is never shown on an
        // earlier activity.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != mActivity) {
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.setOwnerActivity(mActivity);
            loadingDialog.start();
        } else {
            loadingDialog.start();
        }
    }

    private void stopLoading() {
        if (loadingDialog != null) {
            loadingDialog.stop();
        }
    }

    public boolean hasInit() {
        return isTapAdInit;
    }

    /**
     * Declares the class-loading errors so that RewardAdManager can catch a missing SDK;
     * withMediaId must be decimal digits for Long.parseLong.
     */
    public void initAd(Activity activity, String withMediaId, String withMediaName, String withMediaKey, String withGameChannel, String withSpaceId)
            throws ClassNotFoundException, NoClassDefFoundError {
        mActivity = activity;
        this.withSpaceId = withSpaceId;
        TapAdSdk.init(
                activity,
                new TapAdConfig.Builder()
                        .withMediaId(Long.parseLong(withMediaId))
                        .withMediaName(withMediaName)
                        .withMediaKey(withMediaKey)
                        .withMediaVersion("1")
                        .withTapClientId(SdkConfig.getInstance().getTapClientId())
                        .enableDebug(false)
                        .withGameChannel(withGameChannel)
                        .withCustomController(new TapAdCustomController() {
                            // The permission switches below let the SDK read the Android ID and
                            // Wi-Fi state, but not location, phone state or external storage
                            // writes.
                            @Override
                            public TapAdLocation getTapAdLocation() {
                                return new TapAdLocation(1.1111, 1.1111, 1.1111);
                            }

                            @Override
                            public boolean alist() {
                                return false;
                            }

                            @Override
                            public String getDevOaid() {
                                return SdkConfig.getInstance().getOAID();
                            }

                            @Override
                            public String getDevImei() {
                                return "1";
                            }

                            @Override
                            public CustomUser provideCustomUser() {
                                return new CustomUser.Builder()
                                        .withRealAge(16)
                                        .withRealSex(0)
                                        .withAvatarSex(0)
                                        .withAvatarLevel(0)
                                        .withNewUserStatus(1)
                                        .withPayedUserStatus(0)
                                        .withBeginMissionFinished(1)
                                        .withAvatarPayedToolCnt(1)
                                        .build();
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                return true;
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                return false;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }

                            @Override
                            public boolean isCanUseWifiState() {
                                return true;
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return false;
                            }
                        })
                        .build()
        );
        // This is reached only if TapAdSdk.init returned normally, so isTapAdInit stays false after
        // a throw.
        isTapAdInit = true;
        // Created after the flag is set; every later load uses this loader.
        tapAdNative = TapAdManager.get().createAdNative(activity);
    }

    /**
     * With isShowNow true, a spinner shows and the ad plays as soon as it is cached; with false,
     * the load is a silent preload whose errors are only logged.
     */
    public void loadRewardAd(final boolean isShowNow) {
        if (!isTapAdInit) {
            HiLog.d("tap ad channel not opened");
            return;
        }
        HiLog.d("ad loading...");
        if (isShowNow) {
            startLoading();
        }
        AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(Integer.parseInt(withSpaceId))
                .build();
        tapAdNative.loadRewardVideoAd(
                adRequest,
                new TapAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Only a load that will play right away reports failure to the user and to
                        // the listener, as code 102.
                        if (isShowNow) {
                            stopLoading();
                            ToastUtil.show(mActivity, "广告加载失败");
                            if (adListener != null) {
                                HiLog.d("ad loading failed. callback videoError 102");
                                adListener.onError(102, "广告加载失败");
                            }
                        }
                        HiLog.d("loadRewardVideoAdError, code: " + code + ", message: " + message);
                    }

                    // Nothing happens on load; the ad is kept only once cached, so a waiting show
                    // plays after caching.
                    @Override
                    public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
                    }

                    @Override
                    public void onRewardVideoCached(TapRewardVideoAd ad) {
                        HiLog.d("load ad success!");
                        // Replaces any ad cached earlier.
                        TapAdHelper.this.ad = ad;
                        if (isShowNow) {
                            stopLoading();
                            showRewardAd();
                        }
                    }
                }
        );
    }

    /**
     * 预加载Tap广告
     */
    public void prepareRewardAd() {
        if (!isTapAdInit) {
            HiLog.i("tap ad channel not opened");
            return;
        }
        // Preloads only on the first call after init.
        if (!hasPrepared) {
            HiLog.d("预加载Tap广告");
            loadRewardAd(false);
            hasPrepared = true;
        } else {
            HiLog.i("no need to prepare");
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setRewardAdListener(RewardAdListener listener) {
        adListener = listener;
    }

    public void showRewardAd() {
        if (!isTapAdInit) {
            HiLog.d("Tap广告渠道未开启");
            // The listener set by setRewardAdListener receives 103.
            adListener.onError(103, "广告初始化失败或未配置");
            ToastUtil.show(mActivity, "广告初始化失败");
            return;
        }
        if (ad == null) {
            HiLog.d("Instant loading");
            // loadRewardAd(true) calls this method again once the ad is cached, when ad is no
            // longer null and the else branch plays it.
            loadRewardAd(true);
        } else {
            HiLog.d("play preload tap ad");
            ad.setRewardAdInteractionListener(
                    new TapRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            HiLog.d("tap -> onAdShow()");
                            // Counts each Tap show toward today's ratio used by RewardAdManager.
                            RewardAdManager.getInstance().addTapCallTime();
                            adListener.onAdShow();
                        }

                        @Override
                        public void onAdClose() {
                            HiLog.d("tap -> onAdClose()");
                            adListener.onAdClose();
                            // Dropping the played ad and preloading a new one lets the next show
                            // start without waiting.
                            ad = null;
                            loadRewardAd(false);
                        }

                        @Override
                        public void onAdClick() {
                            HiLog.d("tap -> onAdClick()");
                            adListener.onAdClick();
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int amount, String rewardName, int errCode, String errMsg) {
                            HiLog.d("tap -> onRewardVerify()");
                            // The reward is granted only when the server verifies it; otherwise
                            // the listener gets 106.
                            if (rewardVerify) {
                                adListener.onRewardArrived();
                            } else {
                                adListener.onError(106, "TapTap服务端奖励验证失败");
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            //播放完成不走自带回调
                        }

                        @Override
                        public void onVideoError() {
                            HiLog.d("tap -> onVideoError()");
                            adListener.onError(101, "视频播放错误");
                        }

                        @Override
                        public void onSkippedVideo() {
                            HiLog.d("tap -> onSkippedVideo()");
                            adListener.onSkip();
                        }
                    }
            );
            // Plays on mActivity, which RewardAdManager set just before calling this method.
            ad.showRewardVideoAd(mActivity);
        }
    }

}
