/*
 * Builds the phone-number login panel shown inside a LoginDialog. It offers three paths: request
 * an SMS code, submit the phone and code, or sign in through TapTap, and every one of them first
 * passes checkProtocol. That check reads flags that initView loads from SPHelper. When the server
 * accepts a login, the reply fills CurrentUserConfig and may fire report events through
 * ReyunHelper or JLHelper. Control then returns to the parent dialog for the real-name, age-limit
 * or set-password step, or ends in CallbackManager.onLoginSuccess. Past phone numbers are kept in
 * AccountSQLiteHelper and feed both the phone field and a dropdown popup.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.AccountBean;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LoadingDialog;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.ui.popup.AccountRecordPopup;
import com.dalverex.Jp.utils.AccountSQLiteHelper;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.JLHelper;
import com.dalverex.Jp.utils.helper.ReyunHelper;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证码登录
 */

public class PhoneCodeLoginView extends LinearLayout implements View.OnClickListener {

    private LoginDialog parent;
    private Activity mActivity;
    private RelativeLayout rl_phone;
    private ImageView iv_record;
    private EditText et_phone, et_verify;
    /**
     * Created on the first startLoading call and reused afterwards; stays null until TapTap login
     * is attempted.
     */
    private LoadingDialog loadingDialog;
    private SPHelper spHelper;
    private ImageView tap_login, check_protocol;
    private LinearLayout layout_protocol;
    private TextView get_code, login_commit, tv_protocol, go_pwd_login;
    /**
     * isShowProtocol says whether agreement is required at all; isCheckProtocol mirrors the
     * checkbox and is persisted under "checkProtocol".
     */
    private boolean isShowProtocol = false, isCheckProtocol = false;
    /**
     * At most one timer is live: startCountdownTimer cancels the old one and onDetachedFromWindow
     * clears it.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Built lazily on the first dropdown open and then reused.
     */
    private AccountRecordPopup mPopupWindow;
    private AccountSQLiteHelper sqLiteHelper;

    public PhoneCodeLoginView(Activity activity, LoginDialog parent) {
        super(activity);
        this.parent = parent;
        this.mActivity = activity;
        // Inflating with this as root attaches the layout's children to this LinearLayout.
        // initView must come after, because its findViewById calls need those children.
        LayoutInflater.from(activity).inflate(
                ResUtil.getLayoutId(activity,"hg_dialog_login_phone_code"), this);
        initView();
    }

    /**
     * 检测是否勾选协议
     *
     * @return 未勾选不能点击继续按钮
     */
    private boolean checkProtocol() {
        // When the protocol row is hidden no agreement is required, so this returns true even if
        // the box was never ticked.
        if (!isShowProtocol) {
            return true;
        }
        if (!isCheckProtocol) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_uncheck_protocol"));
            return false;
        }
        return true;
    }

    /**
     * 获取手机验证码
     */
    private void getVerifyCode() {
        // Trimming makes a whitespace-only entry count as empty, so no request is sent for it.
        String phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }
        if (!checkProtocol()) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The sign is built from the phone alone with MD5Util.createSign; login builds it the same
        // way, so both requests carry matching signs.
        params.put("sign", MD5Util.createSign(phone, "YOUR_PHONE_SIGN_KEY"));
        RequestHelper.requestPhoneCode(params, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure here only shows a toast; unlike login, nothing is reported to
                // CallbackManager.
                ToastUtil.show(mActivity, "获取验证码失败，请检查网络。");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code "1" starts the countdown. Any other code shows the server's msg,
                    // and the button stays enabled so the user can retry.
                    if ("1".equals(object.getString("code"))) {
                        startCountdownTimer();
                    } else {
                        String msg = object.optString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the user sees no message in this case.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理Tap登录结果回调
     */
    private void handleTapLoginResponse(String response) {
        // Fed by the requestTapLogin callback in tapLogin. A missing key in data throws
        // JSONException, which ends in onLoginFailed.
        try {
            JSONObject object = new JSONObject(response);
            if ("1".equals(object.getString("code"))) {
                JSONObject data = object.getJSONObject("data");
                String token = data.getString("token");
                String uid = data.getString("uid");
                String sign = data.getString("sign");
                String isLoginUser = data.getString("isLoginUser");
                // These are stored before isReal and age are read, so a reply missing those keys
                // still leaves the token in CurrentUserConfig while failure is reported.
                CurrentUserConfig.getInstance().setUid(uid);
                CurrentUserConfig.getInstance().setSign(sign);
                CurrentUserConfig.getInstance().setAccessToken(token);

                // Events are sent only when a ryAppKey is stored. isLoginUser "0" takes the
                // register branch and any other value the login branch.
                if (!((String) spHelper.get("ryAppKey", "")).equals("")){
                    if (isLoginUser.equals("0")) {
                        // 热云登录注册事件
                        ReyunHelper.reportRegister(uid);
                    }else{
                        // 热云登录事件
                        ReyunHelper.reportLoginSuccess(uid);
                    }
                }

                // Only the register case is reported here, tagged "TapRegister"; returning TapTap
                // users send no JLHelper event.
                if (!((String) spHelper.get("jlAppId", "")).equals("")){
                    if (isLoginUser.equals("0")){
                        // 注册事件
                        JLHelper.onEventRegister("TapRegister");
                    }
                }

                boolean isReal = data.getBoolean("isReal");
                CurrentUserConfig.getInstance().setReal(isReal);
                if (!isReal) {
                    parent.goRealName();
                } else {
                    int age = data.getInt("age");
                    // Age 1 to 17 goes to the age limit, while 0, 18 or more go to success. For
                    // example, age 17 calls goLimitAge and age 0 finishes the login.
                    if (age > 0 && age < 18) {
                        parent.goLimitAge();
                    } else {
                        // The success callback fires before the dialog is dismissed.
                        CallbackManager.getInstance().onLoginSuccess(uid, sign);
                        parent.dismiss();
                    }
                }
            } else {
                // A non-"1" code only shows the message here; no onLoginFailed is sent, unlike the
                // phone login path.
                String msg = object.optString("msg");
                ToastUtil.show(mActivity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CallbackManager.getInstance().onLoginFailed("登录失败:json parse meet exception!");
        }
    }

    /**
     * 初始化登录账号记录
     */
    private void initAccountRecord() {
        // With no stored accounts the dropdown arrow is hidden; otherwise the newest record's
        // phone, if non-empty, pre-fills the field.
        List<AccountBean> accountList = sqLiteHelper.queryAccountList();
        if (accountList.size() <= 0) {
            iv_record.setVisibility(GONE);
        } else {
            AccountBean lastAccount = sqLiteHelper.queryLatestAccount();
            if (!lastAccount.getPhone().equals("")){
                et_phone.setText(lastAccount.getPhone());
            }
        }
    }

    private void initView() {
        // Must run first: the protocol and TapTap switches read spHelper, and initAccountRecord
        // needs sqLiteHelper.
        this.spHelper = parent.getSpHelper();
        sqLiteHelper = new AccountSQLiteHelper(mActivity);

        rl_phone = findViewById(ResUtil.getId(getContext(), "id", "rl_phone"));
        et_phone = findViewById(ResUtil.getId(getContext(), "id", "et_phone"));
        et_verify = findViewById(ResUtil.getId(getContext(), "id", "et_verify"));
        iv_record = findViewById(ResUtil.getId(getContext(), "id", "iv_record"));
        tap_login = findViewById(ResUtil.getId(getContext(), "id", "iv_tap_login"));
        check_protocol = findViewById(ResUtil.getId(getContext(), "id", "iv_check_protocol"));
        get_code = findViewById(ResUtil.getId(getContext(), "id", "tv_get_code"));
        login_commit = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        go_pwd_login = findViewById(ResUtil.getId(getContext(), "id", "tv_go_pwd_login"));
        tv_protocol = findViewById(ResUtil.getId(getContext(), "id", "tv_protocol"));
        layout_protocol = findViewById(ResUtil.getId(getContext(), "id", "ll_protocol"));

        iv_record.setOnClickListener(this);
        tap_login.setOnClickListener(this);
        check_protocol.setOnClickListener(this);
        get_code.setOnClickListener(this);
        login_commit.setOnClickListener(this);
        go_pwd_login.setOnClickListener(this);
        // The press animation covers the clickable controls except the protocol checkbox.
        AnimationUtil.click(0.5f, iv_record, get_code, login_commit, tap_login, go_pwd_login);

        // 账号记录
        initAccountRecord();

        // 判断显示或隐藏Tap登录
        String taptapLogin = (String) spHelper.get("taptapLoginSwitch", "");
        // Only an exact "0" hides the button; the default "" leaves it shown. INVISIBLE keeps its
        // space in the layout, and disabling blocks taps.
        if (taptapLogin.equals("0")) {
            HiLog.d("TapLoginSwitch is closed!");
            tap_login.setEnabled(false);
            tap_login.setVisibility(INVISIBLE);
        }

        // 加载用户协议和隐私政策
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ResUtil.getString(getContext(), "hg_login_protocol"));
        // Offsets are character positions in the hg_login_protocol string, which must be at least
        // 21 characters long or setSpan throws IndexOutOfBoundsException. Characters 8 to 14 open
        // the user protocol URL.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                parent.goProtocolActivity(HttpConfig.UserProtocolUrl);
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(builder);
        // Characters 15 to 21 open the privacy policy URL; both ranges are also tinted with
        // hg_topic below.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                parent.goProtocolActivity(HttpConfig.PrivacyPolicyUrl);
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResUtil.getColorId(getContext(),
                "hg_topic")), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResUtil.getColorId(getContext(),
                "hg_topic")), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        // This last setText is the one that shows the text with both links and both colour spans.
        tv_protocol.setText(builder);
        // Only "1" shows the row and turns on the agreement requirement in checkProtocol; any
        // other value hides it and skips the check.
        if ("1".equals(spHelper.get("show_privacy_policy", ""))) {
            isShowProtocol = true;
            layout_protocol.setVisibility(VISIBLE);
        } else {
            isShowProtocol = false;
            layout_protocol.setVisibility(GONE);
        }
        // agreePrivate defaults to "1", so the stored checkbox state is normally restored. With
        // any other value isCheckProtocol stays false and the layout's own icon is kept.
        String agreePrivate = (String) spHelper.get("agreePrivate", "1");
        if (agreePrivate.equals("1")) {
            boolean isChecked = (boolean) spHelper.get("checkProtocol", false);
            if (isChecked) {
                isCheckProtocol = true;
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_check"));
            } else {
                isCheckProtocol = false;
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_uncheck"));
            }
        }
    }

    /**
     * 手机验证码登录
     */
    private void login() {
        // Checks run in order: phone, code, protocol. Each failure shows a toast and returns
        // before any request is built.
        String phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }
        String verifyCode = et_verify.getText().toString().trim();
        if (verifyCode.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_verify_code_empty"));
            return;
        }
        if (!checkProtocol()) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", verifyCode);
        params.put("sign", MD5Util.createSign(phone, "YOUR_PHONE_SIGN_KEY"));

        RequestHelper.requestPhoneLogin(params, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network error reports failure to CallbackManager but shows no toast.
                CallbackManager.getInstance().onLoginFailed("登录失败:" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if ("1".equals(object.getString("code"))) {
                        JSONObject data = object.getJSONObject("data");
                        boolean isPassword = data.getBoolean("isPassword");
                        String uid = data.getString("uid");
                        String accessToken = data.getString("token");
                        String sign = data.getString("sign");
                        String isLoginUser = data.getString("isLoginUser");
                        boolean isReal = data.getBoolean("isReal");
                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(accessToken);
                        CurrentUserConfig.getInstance().setReal(isReal);
                        CurrentUserConfig.getInstance().setLoginType(DalverexCode.LoginType.PHONE_VERIFY_CODE);
                        CurrentUserConfig.getInstance().setUserName(phone);
                        // The auto-login keys and the account record are saved before the routing
                        // below, so even the set-password path keeps them.
                        spHelper.put("auto_login_phone", phone);
                        spHelper.put("auto_login_token", accessToken);
                        AccountBean account = new AccountBean();
                        account.setPhone(phone);
                        // The new record is what initAccountRecord will use to pre-fill the field
                        // next time.
                        sqLiteHelper.insertAccount(account);

                        if (!((String) spHelper.get("ryAppKey", "")).equals("")){
                            if (isLoginUser.equals("0")) {
                                // 热云登录注册事件
                                ReyunHelper.reportRegister(uid);
                            }else{
                                // 热云登录事件
                                ReyunHelper.reportLoginSuccess(uid);
                            }
                        }

                        if (!((String) spHelper.get("jlAppId", "")).equals("")){
                            // Tagged "phoneRegister" to tell it apart from the TapTap register
                            // event.
                            if (isLoginUser.equals("0")){
                                // 注册事件
                                JLHelper.onEventRegister("phoneRegister");
                            }
                        }

                        // Routing example: isPassword false with isLoginUser "0" goes to goSetPwd.
                        // isPassword true, or any other isLoginUser value, goes through the
                        // real-name and age checks.
                        if (isPassword || !"0".equals(isLoginUser)) {
                            if (!isReal) {
                                parent.goRealName();
                            } else {
                                // age is read only for real-name users, so a reply for an
                                // unverified user may omit it.
                                int age = data.getInt("age");
                                if (age > 0 && age < 18) {
                                    parent.goLimitAge();
                                } else {
                                    CallbackManager.getInstance().onLoginSuccess(uid, sign);
                                    parent.dismiss();
                                }
                            }
                        } else {
                            parent.goSetPwd();
                        }
                    } else {
                        // Server rejection both shows the message and reports it through
                        // onLoginFailed.
                        String msg = object.optString("msg");
                        ToastUtil.show(mActivity, msg);
                        CallbackManager.getInstance().onLoginFailed("登录失败:" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallbackManager.getInstance().onLoginFailed("登录失败:json parse meet exception!");
                }
            }
        });
    }

    /**
     * 显示登陆账号记录弹窗
     */
    private void showAccountRecord() {
        // The account list is read only when the popup is first built; later opens reuse that
        // popup. A delete still updates the database and hides the arrow once it is empty.
        if (mPopupWindow == null) {
            List<AccountBean> accountList = sqLiteHelper.queryAccountList();
            mPopupWindow = new AccountRecordPopup(getContext(), accountList);
            // Closing the popup in any way resets the arrow to the down icon, pairing with the up
            // icon set after showAsDropDown.
            mPopupWindow.setOnDismissListener(() -> iv_record.setImageDrawable(
                    ResUtil.getDrawable(getContext(), "hg_icon_down")));
            mPopupWindow.setOnClickItemListener(new AccountRecordPopup.OnClickItemListener() {
                @Override
                public void onClick(AccountBean account) {
                    et_phone.setText(account.getPhone());
                    mPopupWindow.dismiss();
                }

                @Override
                public void onDelete(AccountBean account) {
                    // If the deleted number is the one shown, the field is cleared so it no longer
                    // points at a removed record.
                    if (et_phone.getText().toString().trim().equals(account.getPhone())) {
                        et_phone.setText("");
                    }
                    sqLiteHelper.deleteAccount(account.getPhone());
                    List<AccountBean> data = sqLiteHelper.queryAccountList();
                    // Once the last record is gone, the popup closes and the arrow hides, matching
                    // what initAccountRecord does on an empty list.
                    if (data.size() <= 0) {
                        mPopupWindow.dismiss();
                        iv_record.setVisibility(GONE);
                    }
                }
            });
        }
        mPopupWindow.showAsDropDown(rl_phone);
        iv_record.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_up"));
    }

    /**
     * 倒计时控件
     */
    private void startCountdownTimer() {
        // Cancelling first keeps a second code request from leaving two timers writing to the same
        // button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        long time = 60 * 1000;
        // Sixty seconds with a one-second tick. For example, a tick at 59000 ms left shows "59秒",
        // since the integer division drops any fraction. The button is disabled on the first tick,
        // not when start is called.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onFinish() {
                mActivity.runOnUiThread(() -> {
                    // After the countdown ends the button is enabled again and offers a resend.
                    get_code.setText("重新获取");
                    get_code.setEnabled(true);
                });
            }

            @Override
            public void onTick(long millisUntilFinished) {
                mActivity.runOnUiThread(() -> {
                    get_code.setEnabled(false);
                    String text = millisUntilFinished / 1000 + "秒";
                    get_code.setText(text);
                });
            }
        };
        countDownTimer.start();
    }

    /**
     * 开启登陆进度条
     */
    private void startLoading() {
        // Either way start is called, so repeat calls reuse one dialog instead of stacking new
        // ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.start();
        } else
            loadingDialog.start();
    }

    /**
     * 关闭登陆进度条
     */
    private void stopLoading() {
        // Safe to call before any startLoading; it does nothing while the dialog is null.
        if (loadingDialog != null) {
            loadingDialog.stop();
        }
    }

    /**
     * TapTap登录
     */
    private void tapLogin() {
        // The loading dialog covers only the TapTap authorisation and is stopped in every SDK
        // callback. The later server request runs without it.
        if (!checkProtocol()) return;
        startLoading();
        // These scopes are requested together in a single authorisation.
        String[] scopes = new String[]{"public_profile","basic_info"};
        TapTapLogin.loginWithScopes(mActivity, scopes, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onCancel() {
                HiLog.d("Tap登录取消");
                stopLoading();
            }

            @Override
            public void onFail(TapTapException exception) {
                stopLoading();
                HiLog.e("Tap登录失败: " + exception.getMessage());
            }

            @Override
            public void onSuccess(TapTapAccount result) {
                stopLoading();
                String name = result.getName();
                String openId = result.getOpenId();
                // The TapTap identity and the auto-login flag are stored as soon as the SDK
                // succeeds, before the server has accepted the login.
                spHelper.put("tapName", name);
                spHelper.put("tapOpenId", openId);
                spHelper.put("tap_sdk_auto_login", true);
                CurrentUserConfig.getInstance().setLoginType(DalverexCode.LoginType.TAPTAP);
                CurrentUserConfig.getInstance().setUserName(name);

                HashMap<String, String> params = new HashMap<>();
                // The server login is keyed by the TapTap openId, with the display name sent
                // alongside.
                params.put("openId", openId);
                params.put("username", name);

                RequestHelper.requestTapLogin(params, new BaseRequest.Callback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failure is reported to CallbackManager, while server replies go
                        // through handleTapLoginResponse.
                        CallbackManager.getInstance().onLoginFailed("登录失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        handleTapLoginResponse(response);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every listener set in initView lands here, and the views are told apart by identity.
        if (v == go_pwd_login) {
            parent.goPhonePwdLogin();
        } else if (v == iv_record) {
            showAccountRecord();
        } else if (v == get_code) {
            getVerifyCode();
        } else if (v == tap_login) {
            tapLogin();
        } else if (v == login_commit) {
            login();
        } else if (v == check_protocol) {
            // The flag, the icon and the stored "checkProtocol" value change together, so initView
            // can restore the same state next time.
            if (!isCheckProtocol) {
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_check"));
                spHelper.put("checkProtocol", true);
                isCheckProtocol = true;
            } else {
                isCheckProtocol = false;
                spHelper.put("checkProtocol", false);
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_uncheck"));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling here stops tick and finish callbacks from touching get_code after the view
        // leaves the window.
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
