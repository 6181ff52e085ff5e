/*
 * Binds a game role name to the current login by sending the name with an MD5-based sign, then
 * acts on the server's JSON reply. On code "1" it stores uid, sign, token and the real-name flag
 * in CurrentUserConfig and reports register or login to ReyunHelper and JLHelper when their keys
 * are saved in the login SPHelper file. It then opens a real-name dialog, an age-limit dialog or
 * the success callback. A network error, any other code or unreadable JSON ends in
 * CallbackManager.onBindLoginFailed with a message.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LimitAgeDialog;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.SPHelper;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 验证游戏账户，绑定当前登录用户
 */

public class BindLoginHelper {

    /**
     *
     * @param activity
     * @param roleName 账户名称
     */
    public static void bind(Activity activity, String roleName, final LoginListener listener) {
        // The listener is registered before the request so that CallbackManager can deliver the
        // later success or failure from the async callback.
        CallbackManager.getInstance().setBindLoginListener(listener);
        final SPHelper spHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);

        HashMap<String, String> params = new HashMap<>();
        params.put("roleName", roleName);
        // The sign is computed over the same roleName value that is sent, so both must change
        // together.
        params.put("sign", MD5Util.createSign(roleName, "SIGN_KEY_PLACEHOLDER"));

        RequestHelper.requestBindLogin(params, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                CallbackManager.getInstance().onBindLoginFailed("net error: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject bean = new JSONObject(response);
                    // Only code "1" is success; a missing "code" or "data" field throws
                    // JSONException and ends in the "json parse error" branch.
                    if ("1".equals(bean.getString("code"))) {
                        JSONObject jsonObject = bean.getJSONObject("data");
                        boolean isReal = jsonObject.getBoolean("isReal");
                        String uid = jsonObject.getString("uid");
                        String sign = jsonObject.getString("sign");
                        String accessToken = jsonObject.getString("token");
                        // An isLoginUser value of "0" is reported as a new registration; any other
                        // value is reported as a returning login.
                        String isLogin = jsonObject.getString("isLoginUser");
                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(accessToken);
                        CurrentUserConfig.getInstance().setReal(isReal);
                        // Each tracker reports only when its key was saved non-empty; the empty
                        // default means a missing key skips it. JLHelper reports registration
                        // only.
                        if (!spHelper.get("ryAppKey", "").equals("")) {
                            if (isLogin.equals("0")) {
                                ReyunHelper.reportRegister(uid);
                            } else {
                                ReyunHelper.reportLoginSuccess(uid);
                            }
                        }
                        if (!spHelper.get("jlAppId", "").equals("")) {
                            if (isLogin.equals("0")) {
                                JLHelper.onEventRegister(JLHelper.EVENT.ROLE_REGISTER);
                            }
                        }
                        // A user without real-name verification gets the login dialog opened at
                        // its real-name step, and the success callback is not called on this path.
                        if (!isReal) {
                            LoginDialog dialog = new LoginDialog(activity);
                            dialog.show();
                            dialog.goRealNameFromBindLogin();
                        } else {
                            // The age is read only for verified users, and a missing "age" field
                            // reports a parse error. For example, age 16 shows LimitAgeDialog with
                            // no success callback, while 0 or 18 goes on to onBindLoginSuccess.
                            int age = jsonObject.getInt("age");
                            if (age > 0 && age < 18) {
                                new LimitAgeDialog(activity).show();
                            } else {
                                CallbackManager.getInstance().onBindLoginSuccess(activity, uid, sign);
                            }
                        }
                    } else {
                        // optString gives an empty string when "msg" is absent, so the failure
                        // message can be empty.
                        String msg = bean.optString("msg");
                        CallbackManager.getInstance().onBindLoginFailed(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallbackManager.getInstance().onBindLoginFailed("json parse error");
                }
            }
        });
    }
}
