/*
 * Boots the SDK in two stages. start reads stored preferences and manifest meta-data, configures
 * shared singletons, waits for the device OAID and only then requests init data from the server.
 * handleResponse passes a successful reply to handleJsonData, which stores switches in
 * preferences, starts the ReyunHelper, JLHelper and reward-ad setups, and may show an
 * UpdateDialog. The outcome is reported through CallbackManager as init success or failure. A
 * failed network request is retried once. mActivity and spHelper are set in start and used by
 * every later step, so start must run before any response is handled.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.UpdateDialog;
import com.dalverex.Jp.utils.AESUtil;
import com.dalverex.Jp.utils.CrashHunter;
import com.dalverex.Jp.utils.DevUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.OAIdUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化接口
 */
public class InitializeHelper {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile InitializeHelper instance;

    private InitializeHelper() {
    }

    private Activity mActivity;
    private boolean hasInit = false;
    private SPHelper spHelper;

    /**
     * Filled by start from manifest meta-data. If either stays empty, start reports failure and
     * sends no request.
     */
    private String sdk_game_id = "";
    private String sdk_client_secret = "";

    /**
     * 初始化获取初始数据
     */
    private void getInitInfo() {
        // Any response goes straight to handleResponse. A network error triggers exactly one more
        // attempt through getInitInfoAgain.
        RequestHelper.requestInit(new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                getInitInfoAgain(); // 请求失败，再尝试调用一次
            }
        });
    }

    /**
     * 重复请求初始化数据
     */
    private void getInitInfoAgain() {
        // Second and last attempt: its error ends init with onInitFailed, so each start makes at
        // most two init requests.
        RequestHelper.requestInit(new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception t) {
                HiLog.e("初始化请求无返回，请检查网络: " + t.getMessage());
                hasInit = false;
                CallbackManager.getInstance().onInitFailed();
            }
        });
    }

    /**
     * 获取sdk单例对象
     *
     * @return InitializeHelper
     */
    public static InitializeHelper getInstance() {
        if (instance == null) {
            synchronized (InitializeHelper.class) {
                if (instance == null) {
                    instance = new InitializeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 处理Json参数
     *
     * @param json JsonObject
     */
    private void handleJsonData(JSONObject json) throws JSONException {
        // 基础配置
        String showPrivacyPolicy = json.getString("show_privacy_policy");
        String switchStatus = json.getString("switchStatus");
        String ifAuth = json.getString("ifAuth");
        String logSwitch = json.getString("logSwitch");
        String agreePrivate = json.getString("agreePrivate");
        String taptapLoginSwitch = json.getString("taptapLoginSwitch");

        // Keys are saved under the SDK's own names: switchStatus as show_jifen and logSwitch as
        // ifDebug. start reads ifDebug on the next launch to set logging before the server
        // answers.
        spHelper.put("show_privacy_policy", showPrivacyPolicy);
        spHelper.put("show_jifen", switchStatus);
        spHelper.put("ifAuth", ifAuth);
        spHelper.put("ifDebug", logSwitch);
        // The server's log switch also takes effect at once, overriding the value start took from
        // preferences.
        SdkConfig.getInstance().setDebug("1".equals(logSwitch));
        spHelper.put("agreePrivate", agreePrivate);
        spHelper.put("taptapLoginSwitch", taptapLoginSwitch);

        // The URLs go into static HttpConfig fields, so every caller in the process sees the
        // latest values.
        HttpConfig.UserProtocolUrl = json.getString("userProtocolUrl");
        HttpConfig.PrivacyPolicyUrl = json.getString("privacyPolicyUrl");

        // Reyun热云
        String ryAppKey = json.getString("ryAppKey");
        // An empty key skips that helper; a non-empty key is both saved to preferences and used to
        // start it.
        if (!ryAppKey.equals("")) {
            spHelper.put("ryAppKey", ryAppKey);
            ReyunHelper.preInit(mActivity, ryAppKey);
            ReyunHelper.initWithKeyAndChannelId(mActivity, ryAppKey);
        }

        // 字节跳动 AppLog 上报
        String jlAppId = json.getString("jlAppId");
        if (!jlAppId.equals("")) {
            spHelper.put("jlAppId", jlAppId);
            JLHelper.init(mActivity, jlAppId);
        }

        // 初始化激励视频
        RewardAdManager.getInstance().init(mActivity);

        // 强制更新配置
        String tapAppId = json.getString("tapAppId");
        String forceUpdate = json.getString("forceUpdate");
        String versionIsNew = json.getString("versionIsNew");
        String packageUrl = json.getString("packageUrl");
        String updateDescription = json.getString("updateDescription");
        // tapAppId only decides whether the dialog also gets setTapAppId; the show rules are the
        // same in both branches. forceUpdate "1" with versionIsNew "0" forces the update, and "2"
        // with "0" offers it. Any other pair, such as "1" with "1", shows nothing.
        if (tapAppId.equals("")) {
            if (forceUpdate.equals("1") && versionIsNew.equals("0")) {
                // 强制更新
                UpdateDialog updateDialog = new UpdateDialog(mActivity);
                updateDialog.setForce(true);
                updateDialog.setContent(updateDescription);
                updateDialog.setPackageUrl(packageUrl);
                updateDialog.show();
            } else if (forceUpdate.equals("2") && versionIsNew.equals("0")) {
                // 检测更新
                UpdateDialog updateDialog = new UpdateDialog(mActivity);
                updateDialog.setForce(false);
                updateDialog.setContent(updateDescription);
                updateDialog.setPackageUrl(packageUrl);
                updateDialog.show();
            }
        } else {
            if (forceUpdate.equals("1") && versionIsNew.equals("0")) {
                // 强制更新
                UpdateDialog updateDialog = new UpdateDialog(mActivity);
                updateDialog.setForce(true);
                updateDialog.setContent(updateDescription);
                updateDialog.setPackageUrl(packageUrl);
                updateDialog.setTapAppId(tapAppId);
                updateDialog.show();
            } else if (forceUpdate.equals("2") && versionIsNew.equals("0")) {
                // 检测更新
                UpdateDialog updateDialog = new UpdateDialog(mActivity);
                updateDialog.setForce(false);
                updateDialog.setContent(updateDescription);
                updateDialog.setPackageUrl(packageUrl);
                updateDialog.setTapAppId(tapAppId);
                updateDialog.show();
            }
        }
    }

    /**
     * 处理Json响应
     * @param response Json数据
     */
    private void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            if ("1".equals(code)) {
                // Success is reported after data is applied. A JSONException in handleJsonData
                // reports init failed; keys saved before the failure stay saved.
                handleJsonData(json.getJSONObject("data"));
                hasInit = true;
                CallbackManager.getInstance().onInitSuccess();
            } else {
                // A code other than "1" shows the server's msg as a toast, or a fixed default when
                // msg is absent, then reports failure.
                String msg = json.optString("msg", "初始化失败");
                ToastUtil.show(mActivity, msg);
                hasInit = false;
                CallbackManager.getInstance().onInitFailed();
            }
        } catch (JSONException e) {
            // A body that is not JSON or lacks code ends here as well.
            e.printStackTrace();
            hasInit = false;
            CallbackManager.getInstance().onInitFailed();
        }
    }

    /**
     * 初始化 SdkConfig 配置文件
     * @param context 上下文
     */
    private void initSdkConfigs(Context context) {
        // SDK最基础的游戏ID
        SdkConfig.getInstance().setGameId(sdk_game_id);
        // SDK通信加密要用的密钥
        SdkConfig.getInstance().setClientSecret(sdk_client_secret);

        // Tap平台需要的2个参数
        String tap_client_id = DevUtil.getMetaData(context, "tap_client_id");
        String tap_client_token = DevUtil.getMetaData(context, "tap_client_token");

        HiLog.d("tap_client_id = " + tap_client_id);
        HiLog.d("tap_client_token = " + tap_client_token);

        // Tap平台参数
        SdkConfig.getInstance().setTapClientId(tap_client_id);
        // The two meta-data values are stored as returned, with no emptiness check, unlike the
        // game id and secret in start.
        SdkConfig.getInstance().setTapClientToken(tap_client_token);

        // 获取MAC地址
        String macAddress = DevUtil.getMacAddress(context);
        // 获取版本名
        String versionName = DevUtil.getVersionName(context);
        // 获取当前设备id
        String androidId = DevUtil.getAndroidId(context);

        // 获取系统机型
        String systemModel = DevUtil.getSystemModel();
        // 获取系统品牌
        String deviceBrand = DevUtil.getDeviceBrand();
        // 获取系统版本
        String systemVersion = DevUtil.getSystemVersion();

        // 保存到全局的基础参数
        SdkConfig.getInstance().setMacAddress(macAddress);
        SdkConfig.getInstance().setVersionName(versionName);
        SdkConfig.getInstance().setAndroidId(androidId);

        SdkConfig.getInstance().setSystemModel(systemModel);
        SdkConfig.getInstance().setDeviceBrand(deviceBrand);
        SdkConfig.getInstance().setSystemVersion(systemVersion);
    }

    /**
     * 启动 SDK 初始化
     *
     * @param activity 当前Activity
     */
    public void start(Activity activity) {

        // Kept for the toasts, dialogs and helper inits that the init response triggers later.
        this.mActivity = activity;

        // 加载OAID SDK中的so库
        OAIdUtil.getInstance().loadNativeLibs();

        // 初始化 CrashHunter SDK
        CrashHunter.init(activity.getApplicationContext());

        // 初始化存储对象
        spHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);

        // 日志开关
        String ifDebug = (String) spHelper.get("ifDebug", "1");
        // With nothing stored, the default "1" turns logging on, so a first launch logs until a
        // server logSwitch has been saved.
        if ("1".equals(ifDebug)) {
            SdkConfig.getInstance().setDebug(true);
            Log.i("dalverex_sdk", "日志开启");
        } else {
            SdkConfig.getInstance().setDebug(false);
            Log.i("dalverex_sdk", "日志关闭");
        }

        // SDK版本
        spHelper.put("sdkVersion", "1.8.0");
        HiLog.i("SdkVersion: 1.8.0");

        // 第一次进游戏默认ifAuth=1
        String ifAuth = (String) spHelper.get("ifAuth", "");
        // Only an empty value is replaced, so a value saved from an earlier server reply is kept.
        if ("".equals(ifAuth)) {
            spHelper.put("ifAuth", "1");
        }

        // 获取 SDK 初始化必须的参数
        sdk_game_id = DevUtil.getMetaData(activity, "dalverex_game_id");
        // Both values are required. After the empty check passes, the secret goes to AESUtil
        // before initSdkConfigs and before the init request is sent.
        sdk_client_secret = DevUtil.getMetaData(activity, "dalverex_client_secret");

        // 检测两个核心参数是否正确获取
        if ("".equals(sdk_game_id) || "".equals(sdk_client_secret)) {
            // On this path only onInitFailed is reported: no key is set, no SDK config is filled
            // and no request is made.
            HiLog.e("由于缺少关键SDK参数，无法正常初始化SDK。请检查接入SDK配置参数。");
            CallbackManager.getInstance().onInitFailed();
            return;
        }

        // 将加密秘钥设置给AESUtil
        AESUtil.setSecretKey(sdk_client_secret);
        // 初始化SdkConfig对象
        initSdkConfigs(activity);
        // 初始化TapSDK4.0
        TapV4Helper.getInstance().init(activity);

        // 获取OAID
        OAIdUtil.getInstance().getOAId(activity, new OAIdUtil.OAIdListener() {
            // The init request is started from this callback, after setOAID, so every init request
            // carries the OAID found for this start.
            @Override
            public void onFinish(String oaid) {
                // 更新OAID
                SdkConfig.getInstance().setOAID(oaid);

                HiLog.d(SdkConfig.getInstance().toString());

                // 在初始化参数获取完毕后，再调用初始化接口
                getInitInfo();
            }
        });
    }
}
