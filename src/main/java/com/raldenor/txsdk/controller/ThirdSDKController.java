/*
 * proxy must be set through setProxy before step 7 runs, since doing calls it without a check. The
 * login result is routed by RaldenorLoginController's state: state 1 means step 8 is waiting and
 * gets the user, state 2 means the game was entered before and is entered again.
 */
package com.raldenor.txsdk.controller;

import android.os.Bundle;
import android.view.View;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

/**
 * Step 7 and the framework's side of the third-party SDK: the step inits the SDK through the proxy;
 * the SDK's login result ends step 8 or, back at login from the game, enters the game again.
 */
public class ThirdSDKController extends BaseStep {
    public IThirdProxy proxy;
    /**
     * The last login result, stored even when null, so a failed login clears the previous user.
     */
    public Bundle loginUser;

    public void setProxy(IThirdProxy p) {
        proxy = p;
    }

    public void doing() {
        setState(1);
        proxy.initSDK(new RaldeNorCallBackListener<Void>() {
            @Override
            public void onCallback(Void data) {
                // Ignores a second or late callback once the step is no longer running, so step 7
                // ends only once.
                if (getState() != 1) return;
                MyLogger.i("-----------------第三方SDK初始化完成----------------");
                stepOver();
            }
        });
    }

    /**
     * The SDK's login: a user Bundle, or null for a failed or timed-out login, which shows the login
     * button again for another try.
     */
    public void thirdSDKLoginResult(Bundle user) {
        loginUser = user;
        BaseController base = RaldenorSDK.ins().base;
        if (user == null) {
            if (base.loginBtn != null) base.loginBtn.setVisibility(View.VISIBLE);
            return;
        }
        if (base.loginBtn != null) base.loginBtn.setVisibility(View.INVISIBLE);
        RaldenorLoginController login = RaldenorSDK.ins().loginController;
        // A login state other than 1 or 2 stores the user and hides the button but enters nothing.
        if (login.getState() == 1) {
            login.txLogin(user);
        } else if (login.getState() == 2) {
            RaldenorSDK.ins().gameController.enterGame();
        }
    }

    public String getEnterLink() {
        return proxy.getEnterLink();
    }

    public void thirdMethodCall(String name, String data) {
        proxy.methodInvoke(name, data);
    }

    public void thirdStartPay(String param) {
        proxy.startPay(param);
    }
}
