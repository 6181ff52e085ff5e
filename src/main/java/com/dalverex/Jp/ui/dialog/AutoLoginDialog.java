/*
 * Shows the remembered account and, four seconds after show(), signs it in again without input by
 * the method saved in loginType: TapTap, phone plus password, or phone plus verify-code token.
 * Each path posts through RequestHelper and fills CurrentUserConfig from the reply. It then either
 * reports success to CallbackManager, or dismisses and opens LoginDialog on its real-name or
 * age-limit page. Any failure resets the saved auto_login_type and falls back to a plain
 * LoginDialog. Because dismiss() cancels the countdown, tapping change-account before the four
 * seconds end stops the automatic request.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.utils.AESUtil;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.JLHelper;
import com.dalverex.Jp.utils.helper.ReyunHelper;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录弹窗
 */
public class AutoLoginDialog extends BaseDialog {

    /**
     * One of the DalverexCode.LoginType constants; it decides both the name shown and which
     * request onFinish sends.
     */
    private final int loginType;
    private TextView tv_user_name;
    private TextView tv_change_account;
    /**
     * Created in show() and cancelled in dismiss(); null when no countdown is pending.
     */
    private CountDownTimer countDownTimer;
    /**
     * Login-memory preferences that hold the saved phone, token, encrypted password, TapTap name
     * and flags read by this dialog.
     */
    private SPHelper spHelper;

    public AutoLoginDialog(Activity activity, int loginType) {
        super(activity);
        this.loginType = loginType;
        spHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
    }

    @Override
    public View createDialogView() {
        LinearLayout ly_parent = new LinearLayout(getActivity());
        // The layout is inflated into a bare LinearLayout and found by resource name, so it must
        // contain the tv_user_name and tv_change_account ids.
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_auto_login"), ly_parent);
        tv_user_name = ly_parent.findViewById(ResUtil.getId(getContext(), "id", "tv_user_name"));
        tv_change_account = ly_parent.findViewById(ResUtil.getId(getContext(), "id", "tv_change_account"));
        AnimationUtil.click(0.5f, tv_change_account);
        // Switching accounts abandons auto login, because the dismiss() at the end cancels the
        // pending countdown.
        tv_change_account.setOnClickListener(view -> {
            LoginDialog loginDialog = new LoginDialog(getActivity());
            loginDialog.show();
            // A password user lands straight on the phone-password page of the new LoginDialog.
            if (loginType == DalverexCode.LoginType.PHONE_PASSWORD) {
                loginDialog.goPhonePwdLogin();
            }
            // This is the same reset that auto_login_failed() does.
            spHelper.put("auto_login_type", DalverexCode.LoginType.DEFAULT);
            if (loginType == DalverexCode.LoginType.TAPTAP) {
                try {
                    HiLog.i("清空Tap登录授权状态");
                    // Logging out of the SDK and clearing tap_sdk_auto_login makes the next
                    // auto_tap_login() stop at its first check unless the flag is set true again.
                    TapTapLogin.logout();
                    spHelper.put("tap_sdk_auto_login", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        });
        if (loginType == DalverexCode.LoginType.PHONE_VERIFY_CODE || loginType == DalverexCode.LoginType.PHONE_PASSWORD) {
            String auto_login_phone = (String) spHelper.get("auto_login_phone", "");
            // Hides the four digits after the first three, so 13812345678 becomes 138****5678; a
            // value with fewer than seven digits does not match and is shown unchanged.
            String maskedPhone = auto_login_phone.replaceAll("(\\d{3})\\d{4}(.*)", "$1****$2");
            tv_user_name.setText(maskedPhone);
        } else if (loginType == DalverexCode.LoginType.TAPTAP) {
            // TapTap name saved under tapName, which is empty if none was saved; any other
            // loginType leaves the layout's own text.
            String tapName = (String) spHelper.get("tapName", "");
            tv_user_name.setText(tapName);
        }
        return ly_parent;
    }

    /**
     * Logs in again by sending the stored auto_login_token in the authorization header, with the
     * saved phone and an MD5 sign of it. A good reply stores the returned token back, so each
     * success replaces the token used on the next run.
     */
    private void auto_phone_verify_login() {
        String auto_login_token = (String) spHelper.get("auto_login_token", "");
        String last_phone = (String) spHelper.get("auto_login_phone", "");
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("authorization", "Bearer" + auto_login_token);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("mobile", last_phone);
        fields.put("sign", MD5Util.createSign(last_phone, "PHONE_SIGN_KEY_PLACEHOLDER"));
        RequestHelper.requestAutoPhoneCodeLogin(headerMap, fields, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                auto_login_failed();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 1 counts as success; any other code shows the server's msg and
                    // falls back to manual login.
                    if (1 == jsonObject.getInt("code")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String uid = dataObject.getString("uid");
                        String sign = dataObject.getString("sign");
                        String token = dataObject.getString("token");
                        boolean isReal = dataObject.getBoolean("isReal");
                        // The session is filled before the real-name and age checks, so it is
                        // already set when the flow moves on to either of those pages.
                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(token);
                        CurrentUserConfig.getInstance().setUserName(last_phone);
                        CurrentUserConfig.getInstance().setLoginType(DalverexCode.LoginType.PHONE_VERIFY_CODE);
                        CurrentUserConfig.getInstance().setReal(isReal);
                        spHelper.put("auto_login_phone", last_phone);
                        spHelper.put("auto_login_token", token);
                        String reyun_key = (String) spHelper.get("ryAppKey", "");
                        // Reyun reporting runs only when a ryAppKey has been saved.
                        if (!reyun_key.equals("")) {
                            ReyunHelper.reportLoginSuccess(uid);
                        }
                        // An unverified user must finish real-name first, and no success callback
                        // is sent from here in that case.
                        if (!isReal) {
                            dismiss();
                            LoginDialog loginDialog = new LoginDialog(getActivity());
                            loginDialog.show();
                            loginDialog.goRealName();
                        } else {
                            int age = dataObject.getInt("age");
                            // An age of 16 opens the age-limit page, while an age of 0 or of 18
                            // and over counts as success.
                            if (age > 0 && age < 18) {
                                dismiss();
                                LoginDialog loginDialog = new LoginDialog(getActivity());
                                loginDialog.show();
                                loginDialog.goLimitAge();
                            } else {
                                auto_login_success(uid, sign);
                            }
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(getActivity(), msg);
                        auto_login_failed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in again through the TapTap SDK session. It needs the saved tap_sdk_auto_login flag and
     * a current SDK account, then sends that account's openId and name to the game server.
     */
    private void auto_tap_login() {
        boolean tap_sdk_auto_login = (Boolean) spHelper.get("tap_sdk_auto_login", false);
        if (!tap_sdk_auto_login) {
            ToastUtil.show(getActivity(), "TapTap登录过期，请重新登录");
            auto_login_failed();
            return;
        }
        TapTapAccount tapUserInfo = TapTapLogin.getCurrentTapAccount();
        if (tapUserInfo == null) {
            ToastUtil.show(getActivity(), "TapTap登录过期，请重新登录");
            auto_login_failed();
            return;
        }
        String tapName = tapUserInfo.getName();
        String openId = tapUserInfo.getOpenId();
        // Refreshes the name that createDialogView() shows next time, and the saved openId.
        spHelper.put("tapName", tapName);
        spHelper.put("tapOpenId", openId);
        spHelper.put("tap_sdk_auto_login", true);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("openId", openId);
        fields.put("username", tapName);
        RequestHelper.requestTapLogin(fields, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(getActivity(), "TapTap登录过期，请重新登录");
                auto_login_failed();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (1 == jsonObject.getInt("code")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String uToken = dataObject.getString("token");
                        String uid = dataObject.getString("uid");
                        String sign = dataObject.getString("sign");
                        // An isLoginUser of "0" marks a first-time account, which is reported to
                        // Reyun as a registration instead of a login.
                        String isLoginUser = dataObject.getString("isLoginUser");
                        boolean isReal = dataObject.getBoolean("isReal");
                        CurrentUserConfig.getInstance().setLoginType(DalverexCode.LoginType.TAPTAP);
                        CurrentUserConfig.getInstance().setUserName(tapName);
                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(uToken);
                        CurrentUserConfig.getInstance().setReal(isReal);
                        String reyun_key = (String) spHelper.get("ryAppKey", "");
                        if (!reyun_key.equals("")) {
                            if (isLoginUser.equals("0")) {
                                ReyunHelper.reportRegister(uid);
                            } else {
                                ReyunHelper.reportLoginSuccess(uid);
                            }
                        }
                        // The JL register event needs both a saved jlAppId and a new account.
                        String jlAppId = (String) spHelper.get("jlAppId", "");
                        if (!jlAppId.equals("") && isLoginUser.equals("0")) {
                            JLHelper.onEventRegister("TapRegister");
                        }
                        if (!isReal) {
                            dismiss();
                            LoginDialog loginDialog = new LoginDialog(getActivity());
                            loginDialog.show();
                            loginDialog.goRealName();
                        } else {
                            int age = dataObject.getInt("age");
                            if (age > 0 && age < 18) {
                                dismiss();
                                LoginDialog loginDialog = new LoginDialog(getActivity());
                                loginDialog.show();
                                loginDialog.goLimitAge();
                            } else {
                                auto_login_success(uid, sign);
                            }
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(getActivity(), msg);
                        auto_login_failed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in again with the saved phone and the password stored under auto_login_pwd, decrypted
     * with AESUtil just before sending. Unlike the verify-code path, nothing is written back to
     * preferences on success.
     */
    private void auto_phone_pwd_login() {
        String auto_login_phone = (String) spHelper.get("auto_login_phone", "");
        String auto_login_pwd = (String) spHelper.get("auto_login_pwd", "");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("mobile", auto_login_phone);
        fields.put("password", AESUtil.decrypt(auto_login_pwd));
        RequestHelper.requestPwdLogin(fields, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                auto_login_failed();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (1 == jsonObject.getInt("code")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String uid = dataObject.getString("uid");
                        String sign = dataObject.getString("sign");
                        String token = dataObject.getString("token");
                        boolean isReal = dataObject.getBoolean("isReal");
                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(token);
                        CurrentUserConfig.getInstance().setUserName(auto_login_phone);
                        CurrentUserConfig.getInstance().setLoginType(DalverexCode.LoginType.PHONE_PASSWORD);
                        CurrentUserConfig.getInstance().setReal(isReal);
                        String reyun_key = (String) spHelper.get("ryAppKey", "");
                        if (!reyun_key.equals("")) {
                            ReyunHelper.reportLoginSuccess(uid);
                        }
                        if (!isReal) {
                            dismiss();
                            LoginDialog loginDialog = new LoginDialog(getActivity());
                            loginDialog.show();
                            loginDialog.goRealName();
                        } else {
                            int age = dataObject.getInt("age");
                            if (age > 0 && age < 18) {
                                dismiss();
                                LoginDialog loginDialog = new LoginDialog(getActivity());
                                loginDialog.show();
                                loginDialog.goLimitAge();
                            } else {
                                auto_login_success(uid, sign);
                            }
                        }
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(getActivity(), msg);
                        auto_login_failed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This is the only place in this dialog that reports a finished login to CallbackManager.
     */
    private void auto_login_success(String uid, String sign) {
        CallbackManager.getInstance().onLoginSuccess(uid, sign);
        dismiss();
    }

    /**
     * Shared by every failure: a network error, a code other than 1 and, for TapTap, a missing
     * flag or account. It resets auto_login_type to DEFAULT, closes this dialog and opens a plain
     * LoginDialog.
     */
    private void auto_login_failed() {
        spHelper.put("auto_login_type", DalverexCode.LoginType.DEFAULT);
        dismiss();
        LoginDialog loginDialog = new LoginDialog(getActivity());
        loginDialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void show() {
        // The animation is set before super.show() so that it applies to the opening.
        getWindow().setWindowAnimations(ResUtil.getId(getActivity(), "style", "hg_dialog_scale"));
        super.show();
        // A repeated show() replaces any running countdown instead of starting a second one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs 4000 ms with 1000 ms ticks; onTick does nothing, so the timer acts as a single
        // four-second delay.
        countDownTimer = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Any other loginType starts no request and leaves the dialog open.
                switch (loginType) {
                    case DalverexCode.LoginType.TAPTAP:
                        auto_tap_login();
                        break;
                    case DalverexCode.LoginType.PHONE_PASSWORD:
                        auto_phone_pwd_login();
                        break;
                    case DalverexCode.LoginType.PHONE_VERIFY_CODE:
                        auto_phone_verify_login();
                        break;
                }
            }
        }.start();
    }
}
