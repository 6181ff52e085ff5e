/*
 * Hosts the web game in the SDK's layout as the step after login. doing() waits until the SDK
 * reports the web engine is ready, creates the web view once, attaches the txApp JavaScript bridge
 * and loads the enter link. Messages from the page arrive through handlerJSEvent by numeric action
 * id. Each is handled inside the APK first and then forwarded to the third-party layer if a name
 * was registered for that id. Calls from native code into the page are built as javascript: URLs
 * and posted to the view's thread. A non-empty webUrl marks the game as showing, and lifecycle
 * callbacks act only for the main activity.
 */
package com.raldenor.txsdk.controller;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.utils.FileUtils;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;
import com.raldenor.txsdk.webView.RaldenorWebView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebGameController implements IStepHandler, Application.ActivityLifecycleCallbacks {
    public WebGameController() {

    }

    /**
     * Created lazily in addWebViewToStage and reset to null only when the main activity is
     * destroyed. Most methods return early while it is null.
     */
    private RaldenorWebView mWebView; // 游戏WebView
    public String mediaUrl;
    /**
     * Same scheme as the login step: 0 before doing() runs, 1 while running, 2 when finished.
     */
    private int _state = 0;

    public int getState() {
        return _state;
    }

    public void setState(int s) {
        _state = s;
    }

    public void doing() {
        setState(1);
        addWebViewToStage();
    }

    // 进入游戏步骤结束
    private void stepOver() {
        setState(2);
        MyLogger.i("-----------------完成游戏登录----------------");
        MyLogger.i("                               ");
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }


    // 若引擎还没初始化，会等1.5秒再添加该对象
    private int waitTime = 0;

    // 添加webGame到舞台里
    private void addWebViewToStage() {
        BaseController bc = RaldenorSDK.ins().base;

        // Polls instead of blocking: each pass reschedules itself 1500 ms later until
        // isWebViewInit is true. When waitTime is 1 or 2 the text ends in three dots, and at 3 it
        // ends in six, so the dots change every third try.
        if (!RaldenorSDK.ins().isWebViewInit) {
            waitTime++;
            if (waitTime % 3 == 0) {
                bc.setTxUpdateText("Waiting engine init......");
            } else {
                bc.setTxUpdateText("Waiting engine init...");
            }

            RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
                @Override
                public void onCallback(Object data) {
                    addWebViewToStage();
                }
            }, 1500);
            return;
        }
        waitTime = 0;


        bc.setTxUpdateText(RaldenorSDK.ins().getActivity().getString(R.string.enter_game_step_7));
        // 判断是否已经添加了 WebView，以免重复走下面的流程。
        if (mWebView == null) {
            mWebView = new RaldenorWebView(RaldenorSDK.ins().getActivity(), null);


            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Index 0 makes the web view the first child, drawn beneath the layout's other
            // children. The background image and login button therefore stay on top until they are
            // hidden.
            RaldenorSDK.ins().base.relativeLayout.addView(mWebView, 0, lp); // 添加到该容器里


            // Called statically rather than on this instance, and it follows the SDK's debug flag.
            RaldenorWebView.setWebContentsDebuggingEnabled(RaldenorSDK.ins().isDebug);

            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);

            TxJSInterface jsi = new TxJSInterface();
            // The page reaches this bridge as window.txApp. The forceReport script checks for that
            // name before calling enterLogin.
            mWebView.addJavascriptInterface(jsi, "txApp");

            MyLogger.i("addXWalkView2Stage finished");
        }

        // Runs on every ready pass, even when the view already existed, so calling doing() again
        // reloads the current enter link.
        enterGame();
    }


    // 清除缓存的功能支持
    public void clearCacheHandler() {
        Activity activity = RaldenorSDK.ins().getActivity();
        Context ctx = RaldenorSDK.ins().base.context;

        try {
            ctx.getApplicationContext().deleteDatabase("webview.db");
            ctx.getApplicationContext().deleteDatabase("webviewCache.db");
            ctx.getApplicationContext().getCacheDir().delete();

            // api 24 以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ctx.getApplicationContext().deleteSharedPreferences("WebView.SharedPreferences");
            }

            if (mWebView != null) {
                // The view's cache is cleared later on the UI thread. The success tip below is
                // shown at once, before that runnable has run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.clearCache(true);
                        mWebView.clearFormData();
                    }
                });
            }

            String tipMsg = activity.getString(R.string.apk_clearchache_success);
            RaldenorSDK.ins().showTipsLong(tipMsg);

        } catch (Exception ex) {
            ex.printStackTrace();

            String tipMsg = activity.getString(R.string.apk_clearchache_fail);
            RaldenorSDK.ins().showTipsLong(tipMsg);
        }
    }


    // 进入游戏
    public void enterGame() {
        // 获取链接
        String url = RaldenorSDK.ins().third.getEnterLink();
        // An empty link means no login has finished yet. The view stays ready, and a later
        // enterGame call with a non-empty link loads the page.
        if (url.isEmpty()) {
            MyLogger.i("------> webview初始化成功,等待完成登录.");
            return;
        }

        if (mWebView == null) return;


        showWebView(url);

    }

    private Boolean isFirstLogin = true;

    public void showWebView(String url) {
        // Recorded even when the view is null. onBackPressed treats a non-empty webUrl as the sign
        // that the game page is up.
        webUrl = url;
        BaseController bc = RaldenorSDK.ins().base;
        // The check runs when the callback fires, 2000 ms from now. If no login user exists at
        // that moment, the background image stays visible.
        RaldenorSDK.ins().delayCall(new RaldeNorCallBackListener() {
            @Override
            public void onCallback(Object data) {
                if (RaldenorSDK.ins().third.loginUser == null) return;
                bc.hideBgImage();
            }
        }, 2000); // 隐藏界面交给游戏进行
        if (mWebView != null) {
            MyLogger.i("showWebView:" + url);
            this.mWebView.loadUrl(url);
            // Undoes the onPause and pauseTimers from backToLogin, so a reload after returning to
            // login runs scripts and timers again.
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        if (isFirstLogin) {
            isFirstLogin = false;
        }
    }

    public RaldenorWebView getWebView() {
        return this.mWebView;
    }

    private String webUrl = "";

    public String getWebUrl() {
        return webUrl;
    }


    // 存储该游戏控制器提供的接口信息
    public HashMap<Integer, String> methodMap = new HashMap<>();

    /**
     * Registering an id that is already present replaces its earlier name.
     */
    public void registJSEvent(int actionId, String actionName) {
        methodMap.put(actionId, actionName);
    }


    /**
     * Every id goes through apkMethodCall first. An id that is handled internally and also
     * registered runs both ways, internal first. Ids with no name or an empty name stop after the
     * internal handling.
     */
    public void handlerJSEvent(int actionId, String actionValue) {

        // APK内部的方法调用
        apkMethodCall(actionId, actionValue);

        MyLogger.i("收到JS事件，类型：" + actionId);

        // 回调给第三方处理
        if (methodMap != null) {
            String realName = methodMap.get(actionId);
            if (realName == null || realName.isEmpty()) return;
            RaldenorSDK.ins().third.thirdMethodCall(realName, actionValue);
        }
    }


    //APK内部的消息方法监听
    private void apkMethodCall(int actionId, String actionValue) {

        BaseController bc = RaldenorSDK.ins().base;
        // Ids not listed here have no internal effect and only reach the third-party layer. For
        // example, id 10 starts payment here and is also forwarded if it has a registered name.
        switch (actionId) {

            //延迟加载cdn参数
            case 1000:
                // 初始化游戏账号
                this.initGameAccount(actionValue);
                // 传递机型等信息
                this.setGameDevice();
                // 刷新货币
                this.sendEnterLoginBack();
                // The order matters. The account and CDN are stored first, and only then are the
                // device info and currency code pushed back into the page.
                break;

            case 1:
                // Any value other than "login", including null, shows the payment wait text.
                if ("login".equals(actionValue))
                    bc.showWaitDialog(R.string.apk_login_tips_2);
                else
                    bc.showWaitDialog(R.string.apk_pay_wait);
                break;

            case 2:
                bc.hideWaitDialog();
                break;

            case 3:
                RaldenorSDK.ins().showTipsLong(actionValue);
                break;
            case 4:// 调起APP退出
                // "true" exits at once. Any other value goes through reqExit instead.
                if ("true".equals(actionValue)) {
                    RaldenorSDK.ins().exit();
                } else {
                    RaldenorSDK.ins().reqExit();
                }
                break;
            case 5:// 调用浏览器打开一个链接
                txLinkToBrowserURL(actionValue);
                break;

            case 6://保存文件
                txSaveFile(actionValue);
                break;

            case 7: // 退出登录到首页
                MyLogger.i(" -  - --- -- - backtologin called");
                // Only the exact string "true" also restarts the third-party login once the start
                // screen is shown.
                backToLogin("true".equals(actionValue));
                break;
            case 8: //游戏请求登出

                this.loginout();

                break;

            case 9://清除游戏状态，游戏加载请求，直接退出登录，回到首页
                backToLogin(false);
                break;

            case 10://游戏支付
                startPay(actionValue);
                break;
            case 11://游戏清除缓存
                try {
                    clearCacheHandler();
                } catch (Exception e) {
                    MyLogger.e("清除缓存报错了。" + e.getMessage());
                }
                break;
            case 12:// 准备上传日志
                MyLogger.i("-------准备上传日志 -----------");
                RaldenorSDK.ins().postAppLog();
                break;
        }
    }

    // 玩家登录账号时触发，解析玩家基本信息，作用于游戏进入
    private void initGameAccount(String json) {

        MyLogger.i("玩家登录了游戏------");
        JSONObject j;
        try {
            // All reads happen before any put. A missing account, agent or cdn therefore throws
            // before anything is stored, leaving the account bundle and RaldenorConfig.cdnUrl
            // unchanged. channel_id alone is optional and defaults to 0.
            j = new JSONObject(json);
            String account = j.getString("account");
            int agent = j.getInt("agent");
            String cdn = j.getString("cdn");
            int channel = (j.has("channel_id") ? j.getInt("channel_id") : 0);
            Bundle acc = TxGameData.getIns().account;
            acc.putString("account", account);
            acc.putInt("agent", agent);
            acc.putString("cdn", cdn);
            acc.putInt("channel", channel);
            RaldenorConfig.cdnUrl = cdn;
        } catch (JSONException e) {
            MyLogger.e("帐号数据解析失败");
        }
    }


    // 传递机型信息去游戏
    public void setGameDevice() {
        JsonObject j = new JsonObject();
        j.addProperty("brand", Build.BRAND);
        j.addProperty("model", Build.MODEL);
        j.addProperty("device", Build.DEVICE);
        j.addProperty("language", RaldenorSDK.ins().curLangTag);
        j.addProperty("location", Locale.getDefault().getDisplayCountry());
        String params = j.toString();

        // Defines SDK_SetDeviceInfo only if the page lacks it. That fallback copies brand and
        // model from the Java side into TxGame.tparams and ignores its argument, which also
        // carries device, language and location.
        String head = "if(!TxGame.SDK_SetDeviceInfo)TxGame.SDK_SetDeviceInfo=function(){var t=TxGame.tparams||{};t.brand='" + Build.BRAND + "',t.model='" + Build.MODEL + "';TxGame.tparams=t};";
        String script = "TxGame.SDK_SetDeviceInfo(" + params + ")";

        // With the javascript: scheme, loadUrl runs the text as script in the current page instead
        // of navigating away.
        String jsUrl = "JavaScript:" + head + script;
        MyLogger.i(jsUrl);
        try {
            this.executeJavaScript(jsUrl);
        } catch (Exception ex) {
            MyLogger.e("设备信息赋值失败");
        }
    }

    // 给游戏回调一些有用的参数
    public void sendEnterLoginBack() {
        JsonObject j = new JsonObject();
        j.addProperty("currencyCode", RaldenorSDK.ins().getCurrencyCode());

        // The guard skips the call when the page defines no sendEnterLoginBack.
        String head = "if(TxGame.sendEnterLoginBack)";
        String script = "TxGame.sendEnterLoginBack(" + j.toString() + ")";

        String jsUrl = "JavaScript:" + head + script;
        MyLogger.i(jsUrl);
        try {
            this.executeJavaScript(jsUrl);
        } catch (Exception ex) {
            MyLogger.e("给游戏传递参数报错");
        }
    }

    // 显示游戏内锁屏界面
    public void showGameLock() {
        String script = "TxGame.SDK_showLockView";
        String jsUrl = "JavaScript:" + script + "()";
        MyLogger.e(jsUrl);
        try {
            // Unlike the guarded scripts, this call is unconditional. The catch covers only errors
            // thrown in Java while posting, not failures inside the page.
            this.executeJavaScript(jsUrl);
        } catch (Exception ex) {
            MyLogger.e("游戏内未定义SDK_showLockView方法");
        }
    }

    // 隐藏游戏内锁屏界面
    public void hideGameLock() {
        String script = "TxGame.SDK_hideLockView";
        String jsUrl = "JavaScript:" + script + "()";
        MyLogger.e(jsUrl);
        try {
            this.executeJavaScript(jsUrl);
        } catch (Exception ex) {
            MyLogger.e("游戏内未定义SDK_hideLockView方法");
        }
    }

    // 强制让游戏调用enterLogin上报cdn参数
    public void forceReport() {
        // The fallback takes cdn from TxGame.tparams, or failing that window.config. It sends it
        // back through the bridge's enterLogin only when that method exists.
        String head = "if(!TxGame.SDK_gameLogin)TxGame.SDK_gameLogin=function(){var send={cdn:(TxGame.tparams && TxGame.tparams.cdn) || (window.config && window.config.cdn)};  var cfgStr = JSON.stringify(send); if(window.txApp && window.txApp.enterLogin)window.txApp.enterLogin(cfgStr);};";
        String script = "TxGame.SDK_gameLogin()";

        String jsUrl = "JavaScript:" + head + script;
        MyLogger.i(jsUrl);
        try {
            this.executeJavaScript(jsUrl);
        } catch (Exception ex) {
            MyLogger.e("强制调用webview,enterLogin失败:" + ex.getMessage());
        }
    }


    //登出游戏
    public void loginout() {

        MyLogger.i("========= start login out ===========");
        // The SDK-side logout runs on the calling thread. The return to the login screen is then
        // posted to the UI thread, because backToLogin changes views.
        RaldenorSDK.ins().loginOut();
        RaldenorSDK.ins().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyLogger.i("========= start back to login ===========");
                backToLogin(false);
            }
        });
    }


    //刷新webview容器
    public void refreshWebview() {
        RaldenorSDK.ins().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Reuses the last link given to showWebView, so the page restarts from that link
                // rather than from wherever it has navigated since.
                String webUrl = getWebUrl();
                showWebView(webUrl);
            }
        });
    }

    //返回到登录界面
    public void backToLogin(Boolean needRelogin) {

        // With no view the game never started, so the background and login button are left as they
        // are.
        if (mWebView == null) return;
        mWebView.onPause();
        mWebView.pauseTimers();

        RaldenorSDK.ins().base.showBgImage();
        // Back at the start screen: no game page for Back, and the login button to enter again.
        webUrl = "";
        RaldenorSDK.ins().base.loginBtn.setVisibility(View.VISIBLE);
        if (needRelogin)
            RaldenorSDK.ins().third.proxy.preSDKLogin();
    }


    // 玩家分享
    public void txPlayerShare(String json) {
        // 调用
        RaldenorSDK.ins().third.thirdMethodCall("playerShare", json);
    }


    // 分享回调
    public void playerShareCallBack(int shareStatus) {
        // For example, status 1 gives "TxGame.SDK_shareCallBack(1)". There is no try here, unlike
        // the other script calls.
        String params = "(" + shareStatus + ")";
        String script = "TxGame.SDK_shareCallBack" + params;
        String jsUrl = "JavaScript:" + script;
        MyLogger.e(jsUrl);
        this.executeJavaScript(jsUrl);
    }

    // 调用浏览器链接
    public void txLinkToBrowserURL(String url) {
        // When no installed app can handle the intent, the error is only logged and nothing is
        // shown.
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            RaldenorSDK.ins().getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyLogger.e("no app opens " + url);
        }
    }

    // 保存Base64文件
    public void txSaveFile(String json) { // 如果是存储到外置SD卡，记得先申请权限
        try {
            // Both path and data are required. The path is passed to FileUtils exactly as the page
            // sent it.
            JSONObject j = new JSONObject(json);
            String path = j.getString("path");
            String fileString = j.getString("data");
            FileUtils.writeFileByString(path, fileString);
        } catch (JSONException e) {
            MyLogger.e("写入BASE64文件报错");
        }
    }


    // 执行JS脚本
    public void executeJavaScript(final String jsCode) {
        // Calls made before the view exists are dropped, not queued. post runs the script on the
        // view's thread, so any thread may call this.
        if (mWebView == null) return;

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(jsCode);
            }
        });
    }

    // 给第三方的支付代理
    public String getPayFlag() {
        return RaldenorSDK.ins().third.proxy.getPayFlag();
    }


    // 执行第三方的支付功能
    public void startPay(String para) {
        MyLogger.i("调用第三方支付");
        // The raw page string goes to the third-party layer unparsed.
        RaldenorSDK.ins().third.thirdStartPay(para);
    }

    //设置录音开关，由web调用
    public void audioRecord(int status) {
    }


    public void onBackPressed() {
        // While a game URL is set, Back is handed to the page's SDK_doWindowBack. On the start
        // screen it asks the SDK to exit.
        if (this.getWebView() != null && !getWebUrl().equals("")) {
            MyLogger.i("从页面退出");
            String script = "TxGame.SDK_doWindowBack";
            String jsUrl = "JavaScript:" + script + "()";
            MyLogger.e(jsUrl);
            this.executeJavaScript(jsUrl);
        } else {
            MyLogger.i("直接退出");
            RaldenorSDK.ins().reqExit();
        }
    }

    //活动的生命周期
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the SDK's main activity counts, and other activities in the application are
        // ignored. The view is shown again here after being hidden in onActivityPaused.
        if (activity == RaldenorSDK.ins().base.main) {
            if (mWebView != null) {
                mWebView.resumeTimers();
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == RaldenorSDK.ins().base.main) {
            if (mWebView != null) {
                mWebView.pauseTimers();
                mWebView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == RaldenorSDK.ins().base.main) {
            if (mWebView != null) {
                // Clearing the field lets a later doing() build a fresh view and bridge.
                mWebView.destroy();
                mWebView = null;
            }
        }
    }

    public void destroy() {

    }
}
