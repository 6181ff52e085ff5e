/*
 * Process-wide singleton that holds one listener per SDK event kind (init, login, bind login,
 * logout, pay) and forwards results from the SDK's own flows to the game. Each setter replaces the
 * previous listener. Most callbacks return without side effects when their listener is unset, but
 * login failure and logout still update stored state. setActivity must run before any login or
 * logout callback, since it creates the SPHelper those callbacks write to and supplies the
 * Activity used for the float icon, toasts and game-time update. Login success saves the login
 * type as the auto-login entry; login failure and logout reset it to the default.
 */
package com.dalverex.Jp.listener;

import android.app.Activity;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.ui.view.FloatIconView;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.GameHelper;
import com.taptap.sdk.login.TapTapLogin;

public class CallbackManager {
    private static final String TAG = "CallbackManager";
    /**
     * Volatile so the double-checked lazy creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CallbackManager instance;
    /**
     * Set by setActivity and used by login success and logout; bind login success uses its own
     * activity argument instead.
     */
    private Activity mActivity;
    /**
     * Created in setActivity over the login-memory file and null until then, so login and logout
     * callbacks depend on that call having run first.
     */
    private SPHelper spHelper;

    private CallbackManager() {

    }

    public static CallbackManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    private LoginListener loginListener;
    /**
     * Kept apart from loginListener, so bind-login results reach only this listener and normal
     * login results only the other.
     */
    private LoginListener bindLoginListener;
    private InitListener initListener;
    private LogoutListener logoutListener;
    private PayListener payListener;

    public void onBindLoginFailed(String err) {
        if (bindLoginListener == null) {
            return;
        }
        HiLog.it(TAG, "onBindLoginFailed: err = " + err);
        bindLoginListener.onFailed(err);
    }

    public void onBindLoginSuccess(Activity activity, String sdkUid, String token) {
        if (bindLoginListener == null) {
            return;
        }
        HiLog.it(TAG, "onBindLoginSuccess: sdkUid = " + sdkUid);
        // Uses the Activity passed in, not mActivity, so this path works even if setActivity was
        // given a different Activity.
        GameHelper.getInstance().updateGameTime(activity);
        ToastUtil.show(activity, ResUtil.getString(activity, "hg_tip_login_success"));
        bindLoginListener.onSuccess(sdkUid, token);
    }

    public void onInitFailed() {
        if (initListener == null) {
            return;
        }
        HiLog.it(TAG, "onInitFailed");
        initListener.onFailed();
    }

    public void onInitSuccess() {
        if (initListener == null) {
            return;
        }
        HiLog.it(TAG, "onInitSuccess");
        initListener.onSuccess();
    }

    public void onLoginFailed(String err) {
        if (loginListener != null) {
            HiLog.it(TAG, "onLoginFailed: err = " + err);
            loginListener.onFailed(err);
        }
        // Runs whether or not a listener is set, so every failed login clears the saved auto-login
        // entry.
        spHelper.put("auto_login_type", DalverexCode.LoginType.DEFAULT);
    }

    public void onLoginSuccess(String sdkUid, String token) {
        // With no login listener, the method returns before the float icon, toast, game-time
        // update and saved login type, so none of those happen.
        if (loginListener == null) {
            return;
        }
        HiLog.it(TAG, "onLoginSuccess");
        loginListener.onSuccess(sdkUid, token);
        FloatIconView.getInstance(mActivity).show();
        ToastUtil.show(mActivity, ResUtil.getString(mActivity, "hg_tip_login_success"));
        GameHelper.getInstance().updateGameTime(mActivity);
        //保存自动登陆入口
        spHelper.put("auto_login_type", CurrentUserConfig.getInstance().getLoginType());
        // The last login type is saved next to the auto-login type, but only the auto-login entry
        // is reset on failure or logout.
        spHelper.put("last_login_type", CurrentUserConfig.getInstance().getLoginType());
        HiLog.dt(TAG, "sdk login finish! sdkUid = " + sdkUid);

    }

    public void onLogoutSuccess(int code, String msg) {
        FloatIconView.getInstance(mActivity).hide();
        //清除自动登陆入口
        spHelper.put("auto_login_type", DalverexCode.LoginType.DEFAULT);
        //TapTap登出
        try {
            // The login type is read here, before CurrentUserConfig.reset() below wipes it; moving
            // the reset earlier would skip the TapTap logout.
            if (CurrentUserConfig.getInstance().getLoginType() == DalverexCode.LoginType.TAPTAP) {
                HiLog.it(TAG, "TapTap账号登出");
                TapTapLogin.logout();
                spHelper.put("tap_sdk_auto_login", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //清空登陆信息
        GameHelper.getInstance().reset();
        CurrentRoleConfig.getInstance().reset();
        CurrentUserConfig.getInstance().reset();
        // State is cleared whether or not a listener is set; the listener, if any, is told only
        // after everything is reset.
        if (logoutListener != null) {
            HiLog.it(TAG, "onLogoutSuccess: code = " + code + ", event = " + msg);
            logoutListener.onLogoutSuccess(code, msg);
        }
    }

    public void onPayFailed(int code, String err) {
        if (payListener == null) {
            return;
        }
        HiLog.it(TAG, "onPayFailed: code = " + code + ", msg = " + err);
        payListener.onFailed(code, err);
    }

    public void onPaySuccess(String orderId) {
        if (payListener == null) {
            return;
        }
        HiLog.it(TAG, "onPaySuccess: result = " + orderId);
        payListener.onSuccess(orderId);
    }

    /**
     * Each call builds a new SPHelper from the given Activity, replacing the one the login and
     * logout callbacks write to.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
        spHelper = new SPHelper(mActivity, SPHelper.FILE_LOGIN_MEMORY);
    }

    public void setBindLoginListener(LoginListener bindLoginListener) {
        this.bindLoginListener = bindLoginListener;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }
}
