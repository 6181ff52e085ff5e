/*
 * Picks one of two reward-video ad providers, Tap or CSJ, for each show request. init creates the
 * preferences store, clears the per-day counters when the stored date is older than today, then
 * starts an asynchronous config request. The response starts every provider whose fields are all
 * non-empty and sets the target Tap share from the two weights. showRewardAd refuses with an error
 * code until that response has set isAdOpened and hasInitialize. Otherwise it routes by comparing
 * today's stored Tap and total counts with the target share; addTapCallTime and addCsjCallTime
 * update those counts.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;

import com.dalverex.Jp.listener.OkhttpCallback;
import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardAdManager {

    private static final String TAG = "RewardAdManager";

    /**
     * Preference keys: today's Tap shows, today's counted shows from both providers, and the
     * yyyyMMdd date (stored as a long) of the last counter reset.
     */
    private static final String TAP_CALL_TIME = "tap_call_time";
    private static final String ALL_CALL_TIME = "all_call_time";
    private static final String AD_RECORD_DATE = "ad_record_date";

    /**
     * Created in init, or lazily in showRewardAd; the add*CallTime methods skip counting while it
     * is null.
     */
    private SPHelper spHelper;
    private static volatile RewardAdManager instance;

    private boolean isAdOpened = false;
    private boolean hasInitialize = false;
    /**
     * Target fraction of ads sent to Tap; it stays 0, meaning every ad goes to CSJ, when neither
     * weight was read.
     */
    private double ratioOfTap = 0;  //Tap广告占比
    /**
     * Number of leading ads forced to CSJ; csjCount is held only in memory, so it restarts at 0 in
     * each new process.
     */
    private int minCsjTime = 0;
    private int csjCount = 0;

    private RewardAdManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    private void getRewardConfig(Activity activity) {
        RequestHelper.requestRewardAdConfig(new OkhttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    int tapWeight = 0;
                    int csjWeight = 0;
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Only code 1 is success; any other code logs msg and leaves every flag at its
                    // current value.
                    if (code == 1) {
                        JSONObject jsonData = json.getJSONObject("data");
                        // Set before either provider is parsed, so a response with neither
                        // provider configured leaves isAdOpened true but hasInitialize false, and
                        // showRewardAd then reports 104.
                        isAdOpened = true;
                        if (jsonData.has("tap")) {
                            JSONObject jsonTap = jsonData.getJSONObject("tap");
                            // getString throws JSONException when a key is absent; the catch below
                            // then turns isAdOpened off, even if the other provider had already
                            // started.
                            String withMediaId = jsonTap.getString("withMediaId");
                            withMediaId = withMediaId.trim();
                            String withMediaName = jsonTap.getString("withMediaName");
                            withMediaName = withMediaName.trim();
                            String withMediaKey = jsonTap.getString("withMediaKey");
                            withMediaKey = withMediaKey.trim();
                            String gameChannel = jsonTap.getString("gameChannel");
                            gameChannel = gameChannel.trim();
                            String withSpaceId = jsonTap.getString("withSpaceId");
                            withSpaceId = withSpaceId.trim();
                            // All five trimmed values must be non-empty; otherwise Tap is skipped
                            // and its weight stays 0.
                            if (!"".equals(withMediaId) && !"".equals(withMediaName) && !"".equals(withMediaKey) && !"".equals(gameChannel) && !"".equals(withSpaceId)) {
                                HiLog.it(TAG, "初始化Tap广告");
                                TapAdHelper.getInstance().initAd(activity, withMediaId, withMediaName, withMediaKey, gameChannel, withSpaceId);
                                hasInitialize = true;
                                // The weight is read only for a provider that started, and an
                                // empty string leaves it at 0.
                                if (!"".equals(jsonTap.getString("weight"))) {
                                    tapWeight = jsonTap.getInt("weight");
                                }
                            }
                        }
                        if (jsonData.has("chuangshanjia")) {
                            JSONObject jsonCsj = jsonData.getJSONObject("chuangshanjia");
                            String appID = jsonCsj.getString("appID");
                            appID = appID.trim();
                            String appName = jsonCsj.getString("appName");
                            appName = appName.trim();
                            String adId = jsonCsj.getString("adId");
                            adId = adId.trim();
                            if (!"".equals(appID) && !"".equals(appName) && !"".equals(adId)) {
                                HiLog.it(TAG, "初始化穿山甲广告");
                                CsjAdHelper.getInstance().init(activity, appID, appName, adId);
                                hasInitialize = true;
                                if (!"".equals(jsonCsj.getString("weight"))) {
                                    csjWeight = jsonCsj.getInt("weight");
                                }
                                // An empty minCsjTimes means no forced CSJ ads.
                                minCsjTime = "".equals(jsonCsj.getString("minCsjTimes")) ? 0
                                        : jsonCsj.getInt("minCsjTimes");
                            }
                        }
                        // Example: tap weight 30 and CSJ weight 70 give 30 / 100 = 0.3; the guard
                        // avoids dividing 0 by 0 when both are 0.
                        if (tapWeight != 0 || csjWeight != 0) {
                            ratioOfTap = (double) tapWeight / (tapWeight + csjWeight);
                        }
                        HiLog.dt(TAG, "ratioOfTap is " + ratioOfTap);
                    } else {
                        String msg = json.getString("msg");
                        HiLog.et(TAG, "广告配置请求失败，msg: " + msg);
                    }
                } catch (JSONException | ClassNotFoundException | NoClassDefFoundError e) {
                    e.printStackTrace();
                    isAdOpened = false;
                    HiLog.et(TAG, "广告配置json解析失败: " + e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                HiLog.et(TAG, "广告配置网络请求错误: " + e.getMessage());
            }
        });
    }

    /**
     * Example: 3 Tap shows out of 10 gives 0.3; with a 0.3 target, 0.3 <= 0.3 sends this ad to
     * Tap, and the count then moves above the target.
     */
    private boolean isGotoTapAd() {
        // minCsjTime>0: the first minCsjTime ads always go to CSJ
        if (minCsjTime > 0 && csjCount < minCsjTime) {
            return false;
        }

        if (ratioOfTap <= 0) {
            return false;
        } else if (ratioOfTap >= 1) {
            return true;
        }
        int tapCallTime = (int) spHelper.get(TAP_CALL_TIME, 0);
        int allCallTime = (int) spHelper.get(ALL_CALL_TIME, 0);
        // With no counted shows today, the first ad goes to Tap.
        if (allCallTime == 0) {
            return true;
        }
        double ratio = (double) tapCallTime / allCallTime;
        HiLog.dt(TAG, "当前Tap占比" + ratio + ", 预期占比" + ratioOfTap);
        return ratio <= ratioOfTap;
    }

    /**
     * yyyyMMdd digits grow with the calendar, so any later day gives a larger number; this runs
     * only from init, so a session that crosses midnight keeps counting into the old day.
     */
    private void resetCallTime() {
        long recordDate = spHelper.getLong(AD_RECORD_DATE, 0);//获取历史记录
        long currentDate; //获取现在的日期
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");//将获取的日期转化为数字类型
        currentDate = Long.parseLong(dateFormat.format(date));
        if (currentDate > recordDate) {
            HiLog.dt(TAG, "resetCallTime");
            spHelper.remove(TAP_CALL_TIME);
            spHelper.remove(ALL_CALL_TIME);
            spHelper.putLong(AD_RECORD_DATE, currentDate);
        } else {
            HiLog.dt(TAG, "don't resetCallTime");
        }
    }

    /**
     * Ignored when Tap gets no share, because the counters are read only when the share is between
     * 0 and 1; forced CSJ ads raise only csjCount, so they stay out of the ratio.
     */
    public void addCsjCallTime() {
        if (!hasInitialize || ratioOfTap <= 0) {
            return;
        }
        if (csjCount < minCsjTime) {
            csjCount++;
            return;
        }
        if (spHelper != null) {
            HiLog.dt(TAG, "addCsjCallTime()");
            int allCallTime = (int) spHelper.get(ALL_CALL_TIME, 0);
            spHelper.put(ALL_CALL_TIME, ++allCallTime);
        }
    }

    /**
     * Skipped when Tap takes every ad, since isGotoTapAd returns true before it reads the
     * counters.
     */
    public void addTapCallTime() {
        if (!hasInitialize || ratioOfTap >= 1) {
            return;
        }
        if (spHelper != null) {
            HiLog.dt(TAG, "addTapCallTime()");
            int tapCallTime = (int) spHelper.get(TAP_CALL_TIME, 0);
            int allCallTime = (int) spHelper.get(ALL_CALL_TIME, 0);
            spHelper.put(TAP_CALL_TIME, ++tapCallTime);
            spHelper.put(ALL_CALL_TIME, ++allCallTime);
        }
    }

    /**
     * The config arrives asynchronously, so showRewardAd called right after this still sees ads as
     * off.
     */
    public void init(Activity activity) {
        HiLog.dt(TAG, "init");
        spHelper = new SPHelper(activity, SPHelper.FILE_AD_MEMORY);
        resetCallTime();
        getRewardConfig(activity);
    }

    /**
     * Preloads from both providers; TapAdHelper returns early when Tap was never started.
     */
    public void prepare(Activity activity) {
        TapAdHelper.getInstance().prepareRewardAd();
        CsjAdHelper.getInstance().prepareRewardAd(activity);
    }

    public void showRewardAd(Activity activity, RewardAdListener listener) {
        if (!isAdOpened) {
            HiLog.it(TAG, "后台广告功能关闭");
            ToastUtil.show(activity, "广告未开启");
            listener.onError(105, "广告未开启");
            return;
        }
        if (!hasInitialize) {
            HiLog.it(TAG, "广告配置错误或未配置");
            ToastUtil.show(activity, "广告未配置");
            listener.onError(104, "广告配置错误或未配置");
            return;
        }
        if (spHelper == null) {
            spHelper = new SPHelper(activity, SPHelper.FILE_AD_MEMORY);
        }
        // The Tap route sets the activity and listener on the shared TapAdHelper before showing,
        // because its callbacks read those fields.
        if (isGotoTapAd()) {
            TapAdHelper.getInstance().setActivity(activity);
            TapAdHelper.getInstance().setRewardAdListener(listener);
            TapAdHelper.getInstance().showRewardAd();
        } else {
            CsjAdHelper.getInstance().showRewardAd(activity, listener);
        }
    }

}
