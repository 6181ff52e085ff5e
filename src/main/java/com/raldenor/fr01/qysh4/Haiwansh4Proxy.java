/*
 * Connects the game's third-party controller to DalverexSDK. Initialization starts in
 * onMainActivityCreate or initSDK, retries every three seconds after a failure, and calls the
 * stored initCallback two seconds after success. The SDK login listener only stores its result in
 * loginUser and loginState. A check rescheduled every second hands that result to the controller,
 * or gives up after loginTimeout checks. JavaScript events arriving through methodInvoke become
 * role reports, an exit dialog or a TapTap share whose result goes back to the page as a script
 * call, and lifecycle callbacks forward the main activity's state changes to the SDK.
 */
package com.raldenor.fr01.qysh4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.listener.ExitGameListener;
import com.dalverex.Jp.listener.InitListener;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.listener.LogoutListener;
import com.dalverex.Jp.listener.PayListener;
import com.dalverex.Jp.utils.helper.TapV4Helper;
import com.raldenor.txsdk.InitConfig;
import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.IThirdProxy;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.manager.TxSoundManager;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adapts DalverexSDK to IThirdProxy. The login result is handed over by a one-second polling loop,
 * not from inside the SDK listener.
 */
class Haiwansh4Proxy implements IThirdProxy {
    /**
     * Set for the whole of one login attempt, from callSDKLogin until the check sees success,
     * failure or timeout. While it is set, further calls to callSDKLogin return at once.
     */
    private Boolean isLoginRunning = false;
    /**
     * Set only by a successful init, after which initSDK answers immediately without starting
     * another init.
     */
    private Boolean isSDKInit = false;
    private Boolean isInitRunning = false;
    /**
     * Kept in a field because the init result arrives later in the listener. A null argument to
     * initSDK leaves the earlier callback in place.
     */
    private RaldeNorCallBackListener<Void> initCallback;
    /**
     * 0 while waiting, 1 after the login listener's success and -1 after its failure. The listener
     * writes it and checkLoginState reads it.
     */
    private int loginState = 0;
    /**
     * Holds the SDK uid under account and the signature under sign. While it is non-null,
     * preSDKLogin reuses it instead of logging in again; a login failure or clearLoginState sets
     * it back to null.
     */
    private Bundle loginUser;
    private ThirdSDKController controller = RaldenorSDK.ins().third;

    /**
     * Number of one-second checks left before a pending login counts as timed out; 1800 checks
     * come to about 30 minutes.
     */
    private int loginTimeout = 1800;

    private String[] mmSharePlatforms = new String[]{"分享到Facebook"};


    Haiwansh4Proxy() {
    }

    @Override
    public void initSDK(RaldeNorCallBackListener<Void> callback) {
        if (callback != null) {
            initCallback = callback;
        }
        RaldenorSDK.ins().useThirdExit = true;
        if (isSDKInit) {
            MyLogger.i("已经初始化第三方SDK----");
            // Already initialized: the callback runs right away, without the two-second delay used
            // after a fresh init.
            initCallback.onCallback(null);
        } else {
            MyLogger.i("开始初始化第三方SDK----");
            MyLogger.i("isInitRunning----" + isInitRunning);
            // isInitRunning is set by onMainActivityCreate and while a failed init waits for its
            // retry. While that init is pending, no second init starts here. Its onSuccess
            // delivers the stored initCallback instead.
            if (!isInitRunning) {
                doInitSDK();
            }
        }


        //注册游戏接收js的处理
        WebGameController gameController = RaldenorSDK.ins().gameController;
        // These names are the ones methodInvoke matches. Ids 1001 and 10000 both map to
        // reportData, which reports with type 0.
        gameController.registJSEvent(1001, "reportData");
        gameController.registJSEvent(1002, "js_enterGame");
        gameController.registJSEvent(1003, "js_createRole");
        gameController.registJSEvent(1004, "js_levelUp");
        gameController.registJSEvent(1007, "js_chapterUp");
        gameController.registJSEvent(10000, "reportData");
    }

    private void doInitSDK() {
        Activity main = RaldenorSDK.ins().getActivity();
        // Every call registers a new InitListener and, below, a new global logout listener,
        // including each retry started from onFailed.
        DalverexSDK.getInstance().sdkInitialize(main, new InitListener() {
            @Override
            public void onSuccess() {
                MyLogger.i("初始化成功");

                if (initCallback != null) {
                    // The callback runs 2000 ms later, while the flags below are set now, so
                    // isSDKInit is already true when it runs.
                    RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
                        @Override
                        public void onCallback(Object data) {
                            initCallback.onCallback(null);
                        }
                    }, 2000);

                }
                isInitRunning = false;
                isSDKInit = true;
            }

            @Override
            public void onFailed() {
                MyLogger.i("初始化失败");
                // Tried again after 3000 ms, so the game goes on once the network or server is
                // back. isInitRunning stays set until then, so initSDK starts no second init.
                isInitRunning = true;
                isSDKInit = false;
                RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
                    @Override
                    public void onCallback(Object data) {
                        doInitSDK();
                    }
                }, 3000);
            }
        });

        // A logout from the SDK side drops the cached user in both this proxy and the controller,
        // then sends the game back to its login page.
        DalverexSDK.getInstance().setGlobalLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess(int code, String msg) {
                clearLoginState();
                RaldenorSDK.ins().gameController.backToLogin(true);
            }
        });
    }

    @Override
    public void preSDKLogin() {
        MyLogger.i("开始第三方SDK登录----");
        // 如果游戏已经使用第三方SDK登录了账号，则直接使用第三方SDK的登录结果，不再启动登录流程
        if (loginUser != null) {
            MyLogger.i("游戏已经登录帐号..." + loginUser.getString("account"));
            controller.thirdSDKLoginResult(loginUser);
        } else {
            callSDKLogin();
        }
    }

    private void callSDKLogin() {
        //避免处于登录流程，意外触发二次登录
        MyLogger.i("正在登录第三方SDK----");

        if (isLoginRunning) {
            return;
        }
        isLoginRunning = true;
        // Reset for each new attempt, so that a 1 or -1 left from an earlier attempt cannot end
        // this check on its first tick, and the timeout restarts from the full count.
        loginState = 0;
        loginTimeout = 1800;
        // The check is scheduled before login is called, so the first look at loginState comes one
        // second after the attempt starts.
        checkLoginState();
        Activity main = RaldenorSDK.ins().getActivity();
        DalverexSDK.getInstance().login(main, new LoginListener() {
            @Override
            public void onSuccess(String sdkUid, String sign) {
                MyLogger.i("登录成功");
                MyLogger.d("login_sdkuid: " + sdkUid);
                MyLogger.d("login_sign: " + sign);
                loginUser = new Bundle();
                loginUser.putString("account", sdkUid);
                loginUser.putString("sign", sign);
                // Only records the result; the next one-second check delivers it, so the handover
                // can lag by up to a second.
                loginState = 1;
            }

            @Override
            public void onFailed(String msg) {
                MyLogger.e("登录失败！！！");
                loginUser = null;
                loginState = -1;
            }
        });
    }

    private void checkLoginState() {
        RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
            @Override
            public void onCallback(Object data) {
                MyLogger.i("等待登录结果......" + loginTimeout);
                // On success the check stops rescheduling. The closing methodInvoke with
                // LOG_SDKLOGIN matches none of the names methodInvoke tests, so there it is only
                // logged.
                if (loginState == 1) {
                    FragmentManager.getIns().clearFragment();
                    //登录成功
                    controller.thirdSDKLoginResult(loginUser);
                    RaldenorSDK.ins().base.hideWaitDialog();
                    isLoginRunning = false;
                    methodInvoke("LOG_SDKLOGIN", "");
                } else if (loginState == -1) {
                    //登录失败
                    MyLogger.i("登录失败......");
                    Activity main = RaldenorSDK.ins().getActivity();
                    String tip = main.getString(R.string.apk_login_failed);
                    RaldenorSDK.ins().showTipsLong(tip);
                    // Failure and timeout both hand the controller null; only failure also shows
                    // the login-failed tip.
                    controller.thirdSDKLoginResult(null);
                    RaldenorSDK.ins().base.hideWaitDialog();
                    isLoginRunning = false;
                } else {
                    // Each pending tick subtracts one: starting from 1800, the 1800th tick without
                    // a result brings the count to 0 and ends the wait as a timeout.
                    loginTimeout--;
                    if (loginTimeout <= 0) {
                        //登录超时
                        MyLogger.i("登录超时......");
                        controller.thirdSDKLoginResult(null);
                        RaldenorSDK.ins().base.hideWaitDialog();
                        isLoginRunning = false;
                    } else {
                        checkLoginState();
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void startPay(final String param) {
        final Activity context = RaldenorSDK.ins().getActivity();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // param must be JSON with the keys skuId, cpOrderId and extra. Otherwise the error is
                // logged and no payment starts.
                String skuId = "";
                String cpOrderId = "";
                String extra = "";
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    skuId = jsonObject.getString("skuId");
                    cpOrderId = jsonObject.getString("cpOrderId");
                    extra = jsonObject.getString("extra");

                } catch (JSONException e) {
                    MyLogger.e("支付参数错误: " + e.getMessage());
                    return;
                }
                MyLogger.i("skuId", skuId);
                MyLogger.i("cpOrderId", cpOrderId);
                MyLogger.i("extra", extra);

                // Both outcomes are only logged; nothing from the payment result goes back to the
                // game here.
                DalverexSDK.getInstance().pay(context, skuId, cpOrderId, extra, new PayListener() {
                    @Override
                    public void onSuccess(String orderId) {
                        MyLogger.i("支付成功......");

                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        MyLogger.i("支付失败......");
                    }
                });
            }
        });
    }

    @Override
    public String getEnterLink() {
        // Reads the user stored on the controller, not this proxy's loginUser. The empty string is
        // returned while that user is null, for example after clearLoginState.
        Bundle user = RaldenorSDK.ins().third.loginUser;
        if (user == null) {
            MyLogger.e("还没有登录成功,不能生成链接 ........");
            return "";
        }

        Context main = RaldenorSDK.ins().getActivity().getApplication();
        Boolean isTs = RaldenorConfig.isTSTag;
        Boolean isDebugSvr = RaldenorConfig.isDebugSvrLink;
        MyLogger.i(isTs ? "连提审服" : isDebugSvr ? "连测试服" : "连正式服");
        // The review-server flag wins over the test-server flag, and the production address is
        // used only when both are false.
        String link = isTs ? InitConfig.getSetting("GAME_DOOR_URL_TS") : isDebugSvr ? InitConfig.getSetting("GAME_DOOR_URL_TEST") : InitConfig.getSetting("GAME_DOOR_URL");
        // Example: with base B, account u1 and sign s1, the link becomes
        // B?sdkUid=u1&sign=s1&channel= followed by the package name.
        link += "?";
        link += String.format("sdkUid=%s&sign=%s&channel=%s",
                user.getString("account"),
                user.getString("sign"),
                RaldenorSDK.ins().getPackageName());

        return link;
    }

    @Override
    public String getPayFlag() {
        // The package name serves as the pay flag, the same value sent as channel in the enter
        // link.
        return RaldenorSDK.ins().getPackageName();
    }

    @Override
    public void methodInvoke(String name, String data) {
        MyLogger.i("收到数据: type=" + name + " param=" + data);
        // The first four tests are separate ifs, so each report name is checked on its own.
        // exitApp and the share names are reached through the else branches of the js_chapterUp
        // test. Mapping: reportData to type 0, js_createRole to 1, js_enterGame to 2, js_levelUp
        // to 3 and js_chapterUp to 4.
        if (name.equals("reportData")) {
            reportData(data, "0");
        }
        if (name.equals("js_enterGame")) {
            reportData(data, "2");
        }
        if (name.equals("js_createRole")) {
            reportData(data, "1");
        }
        if (name.equals("js_levelUp")) {
            reportData(data, "3");
        }
        if (name.equals("js_chapterUp")) {
            reportData(data, "4");
        } else if (name.equals("exitApp")) {
            exitApp();
        } else if (name.equals("txPlayerShare") || name.equals("playerShare")) {
            txPlayerShare(data);
        }
    }

    public void txPlayerShare(String data) {
        // The game's JSON gives the title and content; the SDK's TapTap share answers once.
        String title = "";
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
        } catch (JSONException e) {
            MyLogger.e("分享参数解析失败：" + data);
        }
        Activity main = RaldenorSDK.ins().getActivity();
        // Hashtag, group label and fail URL are empty and the footer image list has no entries;
        // only title and content come from the game.
        DalverexSDK.getInstance().openTapShare(main, title, content, "", "", new ArrayList<Uri>(), "", new TapV4Helper.ShareCallback() {
            @Override
            public void result(int code, String msg) {
                MyLogger.i("分享结果: " + code + " " + msg);
                // Only code 0, meaning the share page opened, counts as success for the page.
                shareCallBack(code == 0);
            }
        });
    }

    public void deleteAccount(String type, String param) {

    }

    public void exitApp() {
        // Cancelling does nothing; confirming the dialog exits through RaldenorSDK.
        DalverexSDK.getInstance().exitGame(RaldenorSDK.ins().getActivity(), false, new ExitGameListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                RaldenorSDK.ins().exit();
            }
        });
    }

    public void reportData(String data, String type) {

        MyLogger.i("reportdata: type = " + type + " params = " + data);
        // Defaults for any missing key: server id 1, everything else empty.
        String serverId = "1";
        String serverName = "";
        String roleId = "";
        String roleName = "";
        String roleLevel = "";
        String vip = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Numeric fields are read with getInt. A value that is not a number throws, so keys
            // read before it keep their parsed values and keys after it keep their defaults.
            if (jsonObject.has("serverId")) serverId = "" + jsonObject.getInt("serverId");
            if (jsonObject.has("serverName")) serverName = jsonObject.getString("serverName");
            if (jsonObject.has("roleId")) roleId = "" + jsonObject.getInt("roleId");
            if (jsonObject.has("roleName")) roleName = jsonObject.getString("roleName");
            if (jsonObject.has("roleLevel")) roleLevel = "" + jsonObject.getInt("roleLevel");
            // vip gets a prefix, so a vip of 2 is reported as vip2.
            if (jsonObject.has("vip")) vip = "vip" + jsonObject.getInt("vip");
        } catch (Exception e) {
            MyLogger.e("上报的参数解析失败：" + e.getCause() + "|" + e.getMessage() + "|" + e.getStackTrace());
        }

        // Only three types reach the SDK: type 2 as a server entry, and types 1 and 3 as role
        // updates. Types 0 and 4 are only parsed and logged.
        if (type.equals("2")) {
            //进入游戏
            DalverexSDK.getInstance().enterServer(serverId, serverName, roleId, roleName, roleLevel, vip);
        } else if (type.equals("1")) {
            // 创建角色
            DalverexSDK.getInstance().updateRole(serverId, serverName, roleId, roleName, roleLevel, vip);
        } else if (type.equals("3")) {
            //升级
            DalverexSDK.getInstance().updateRole(serverId, serverName, roleId, roleName, roleLevel, vip);
        }
    }

    @Override
    public void loginOut(String param) {
        MyLogger.i("========= call sdk login out ===========");
        final Activity context = RaldenorSDK.ins().getActivity();
        // The SDK logout runs on the UI thread. Local state is cleared later by the global logout
        // listener set in doInitSDK, not here.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DalverexSDK.getInstance().logout();

            }
        });
    }

    public void clearLoginState() {
        // Clears the controller's copy, which getEnterLink reads, as well as this proxy's copy,
        // which preSDKLogin reads, and sets loginState back to pending.
        RaldenorSDK.ins().third.loginUser = null;
        loginUser = null;
        loginState = 0;
    }

    private void shareCallBack(Boolean succ) {
        // Example: a successful share builds JavaScript:TxGame.SDK_shareCallBack(1), and a failed
        // one builds the same call with 0.
        String params = succ ? "1" : "0";
        final String script = "JavaScript:" + "TxGame.SDK_shareCallBack" + "(" + params + ")";
        MyLogger.e(script);
        Activity main = RaldenorSDK.ins().getActivity();
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaldenorSDK.ins().gameController.executeJavaScript(script);
            }
        });
    }

    @Override
    public void reportCrash(Throwable ex) {

    }

    @Override
    public void onMainActivityCreate(Bundle savedInstanceState) {
        // Marked as running before the init starts. An initSDK call from the game during this init
        // then starts no second one and relies on onSuccess to call its callback.
        isInitRunning = true;
        Activity context = RaldenorSDK.ins().getActivity();
        MyLogger.i("初始化第三方SDK");
        doInitSDK();
        // Registered on the application, so the callbacks fire for every activity. The ones that
        // call the SDK first check for the main activity.
        registerActivityLifecycleCallbacks(context);
    }

    private void registerActivityLifecycleCallbacks(Activity main) {
        main.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MyLogger.i("------------onActivityCreated------------");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                MyLogger.i("------------onActivityStarted------------");

                // Start, pause, stop and destroy compare against the activity captured at
                // registration, while resume compares against RaldenorSDK's current activity.
                if (activity == main) {
                    DalverexSDK.getInstance().onStart(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MyLogger.i("------------onActivityResumed------------");

                if (activity == RaldenorSDK.ins().getActivity()) {
                    DalverexSDK.getInstance().onResume(activity);

                    TxSoundManager.getInstance().resumeBackgroundMusic();

                    RaldenorSDK.ins().gameController.onActivityResumed(activity);
                    //处理回调数据
                    RaldenorSDK.ins().step.doStep();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // 监听App退到后台等操作，禁止删除
                if (activity == main) {
                    DalverexSDK.getInstance().onPause(activity);
                }
                MyLogger.i("------------onActivityPaused------------");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                MyLogger.i("------------onActivityStopped------------");

                if (activity == main) {
                    DalverexSDK.getInstance().onStop(activity);

                    //后台声音关闭
                    TxSoundManager.getInstance().pauseBackgroundMusic();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                MyLogger.i("------------onActivitySaveInstanceState------------");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == main) {
                    DalverexSDK.getInstance().onDestroy(activity);
                    MyLogger.i("------------onActivityDestroyed------------");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLogger.i("------------onActivityResult------------");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        MyLogger.i("------------onActivityPermissionsResult------------");

    }

    public void onNewIntent(Intent intent) {


    }

    public void showNoticeDialog() {

    }

    @Override
    public void onActivityBackPress() {
        // Back press opens the SDK's exit dialog instead of closing the activity directly.
        exitApp();
    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityNewIntent(Intent intent) {

    }


}
