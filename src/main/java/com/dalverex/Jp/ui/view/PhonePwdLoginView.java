/*
 * Shows a phone-and-password login form inside a login dialog, with a TapTap sign-in button, a
 * remembered-account dropdown and an optional terms checkbox. The constructor inflates the layout,
 * and initView wires every clickable view to the single onClick dispatcher, prefills the newest
 * stored account and reads switches from the parent dialog's preference helper. Both login paths
 * post to the server through RequestHelper and then route the same way. On success they store uid,
 * sign and token in CurrentUserConfig, then open real-name verification or the age limit page, or
 * fire the success callback and close the dialog. Navigation to other pages is handed to the
 * parent LoginDialog.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.dalverex.Jp.utils.AESUtil;
import com.dalverex.Jp.utils.AccountSQLiteHelper;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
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
 * 手机密码登录页面
 */
public class PhonePwdLoginView extends LinearLayout implements View.OnClickListener {
    /**
     * Owning dialog; it supplies the preference helper, page navigation (forget password,
     * verification login, real-name, age limit, protocol pages) and dismissal after a successful
     * login.
     */
    private LoginDialog parent;
    private Activity mActivity;
    /**
     * Local store of previously used accounts; its rows feed the prefill in initAccountRecord and
     * the dropdown popup, and each successful phone login writes to it.
     */
    private AccountSQLiteHelper sqLiteHelper;
    private LoadingDialog loadingDialog;
    /**
     * Created lazily when the dropdown is first opened and then reused, so its account list is the
     * one queried at that moment.
     */
    private AccountRecordPopup mPopupWindow;
    private SPHelper spHelper;

    private RelativeLayout rl_phone;
    private EditText et_phone, et_pwd;
    private ImageView iv_record, show_pwd, remember_pwd, tap_login;
    private TextView forget_pwd, login_commit, go_verify_login;
    private LinearLayout layout_protocol;
    private ImageView check_protocol;
    private TextView tv_protocol;

    /**
     * True only when the preference show_privacy_policy is "1"; when false, checkProtocol lets
     * every login through without the checkbox.
     */
    private boolean isShowProtocol = false;
    private boolean isCheckProtocol = false;
    private boolean isShowPwd = false;
    /**
     * Starts true so that, with no stored account, the password is remembered. initAccountRecord,
     * the popup handlers and the checkbox click overwrite it, and login reads it to decide whether
     * the encrypted password goes into the account record.
     */
    private boolean isRememberPwd = true;

    public PhonePwdLoginView(Activity mActivity, LoginDialog parent) {
        super(mActivity);
        this.parent = parent;
        this.mActivity = mActivity;
        // Inflation must come before initView, because every findViewById there looks up children
        // of this inflated layout by resource name.
        LayoutInflater.from(mActivity).inflate(ResUtil
                .getLayoutId(mActivity, "hg_dialog_login_phone_pwd"), this);
        initView();
    }

    private void initView() {
        // The helper comes from the parent dialog, so values written here, such as checkProtocol,
        // are the ones the parent holds.
        spHelper = parent.getSpHelper();
        sqLiteHelper = new AccountSQLiteHelper(mActivity);
        rl_phone = findViewById(ResUtil.getId(getContext(), "id", "rl_phone"));
        et_phone = findViewById(ResUtil.getId(getContext(), "id", "et_phone"));
        et_pwd = findViewById(ResUtil.getId(getContext(), "id", "et_pwd"));
        iv_record = findViewById(ResUtil.getId(getContext(), "id", "iv_show_record"));
        show_pwd = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd"));
        forget_pwd = findViewById(ResUtil.getId(getContext(), "id", "tv_forget_pwd"));
        remember_pwd = findViewById(ResUtil.getId(getContext(), "id", "iv_remember_pwd"));
        login_commit = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        tap_login = findViewById(ResUtil.getId(getContext(), "id", "iv_tap_login"));
        go_verify_login = findViewById(ResUtil.getId(getContext(), "id", "tv_go_pwd_login"));

        check_protocol = findViewById(ResUtil.getId(getContext(), "id", "iv_protocol"));
        tv_protocol = findViewById(ResUtil.getId(getContext(), "id", "tv_protocol"));
        layout_protocol = findViewById(ResUtil.getId(getContext(), "id", "ll_protocol"));

        go_verify_login.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        show_pwd.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        remember_pwd.setOnClickListener(this);
        login_commit.setOnClickListener(this);
        tap_login.setOnClickListener(this);
        check_protocol.setOnClickListener(this);
        AnimationUtil.click(0.5f, forget_pwd, login_commit, tap_login, go_verify_login);

        // Runs after all views are found, because it writes into et_phone, et_pwd and
        // remember_pwd.
        initAccountRecord();

        // 是否隐藏TapLogin按钮
        String taptapLoginSwitch = (String) spHelper.get("taptapLoginSwitch", "");
        // Only the exact value "0" hides the button; the empty default or any other value leaves
        // it shown. INVISIBLE rather than GONE keeps its space in the layout, and disabling blocks
        // clicks.
        if (taptapLoginSwitch.equals("0")) {
            HiLog.d("TapLoginSwitch is closed!");
            tap_login.setEnabled(false);
            tap_login.setVisibility(INVISIBLE);
        }

        // 用户协议
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ResUtil.getString(getContext(), "hg_login_protocol"));
        // The ranges 8 to 14 and 15 to 21 are fixed character offsets into the hg_login_protocol
        // string, so editing that string's text means moving these offsets. The first range opens
        // the user protocol URL and the second opens the privacy policy URL.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                parent.goProtocolActivity(HttpConfig.UserProtocolUrl);
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(builder);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                parent.goProtocolActivity(HttpConfig.PrivacyPolicyUrl);
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResUtil
                        .getColorId(getContext(), "hg_topic")),
                8, 14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResUtil
                        .getColorId(getContext(), "hg_topic")),
                15, 21,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps; the second setText applies the
        // builder after all four spans are attached.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setText(builder);

        // Any value other than "1", including the empty default, hides the protocol row and turns
        // the checkbox requirement off.
        if ("1".equals(spHelper.get("show_privacy_policy", ""))) {
            isShowProtocol = true;
            layout_protocol.setVisibility(VISIBLE);
        } else {
            isShowProtocol = false;
            layout_protocol.setVisibility(GONE);
        }

        // 是否需要强制同意协议才能登录
        String agreePrivate = (String) spHelper.get("agreePrivate", "1");
        // The saved tick is restored only when agreePrivate is "1", which is also the default.
        // Otherwise isCheckProtocol stays false and the checkbox keeps its layout image until
        // tapped.
        if (agreePrivate.equals("1")) {
            boolean checkProtocol = (boolean) spHelper.get("checkProtocol", false);
            if (checkProtocol) {
                isCheckProtocol = true;
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_check"));
            } else {
                isCheckProtocol = false;
                check_protocol.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_uncheck"));
            }
        }
    }

    // 是否需要强制同意协议才能登录
    private boolean checkProtocol() {
        // Returns true when the protocol row is hidden or ticked; only the shown-and-unticked case
        // shows a toast and blocks. login calls it after its input checks, and tapLogin calls it
        // before anything else.
        if (!isShowProtocol) {
            return true;
        }
        if (isCheckProtocol) {
            return true;
        }

        ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_uncheck_protocol"));
        return false;
    }

    // 账号记录
    private void initAccountRecord() {
        // With no stored accounts the dropdown arrow is hidden, so showAccountRecord can only be
        // reached when at least one account existed when the view was built.
        if (sqLiteHelper.queryAccountList().size() <= 0) {
            iv_record.setVisibility(GONE);
        } else {
            AccountBean accountBean = sqLiteHelper.queryLatestAccount();
            // An empty phone on the newest record leaves both fields and the remember checkbox at
            // their defaults. An empty stored password means the user chose not to remember it, so
            // the checkbox is shown unticked.
            if (!accountBean.getPhone().equals("")) {
                et_phone.setText(accountBean.getPhone());
                if (!accountBean.getPassword().equals("")) {
                    et_pwd.setText(AESUtil.decrypt(accountBean.getPassword()));
                    isRememberPwd = true;
                    remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_check"));
                } else {
                    isRememberPwd = false;
                    remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_uncheck"));
                }
            }
        }
    }

    // 登录
    private void login() {
        // Both inputs are trimmed, so a password of only spaces counts as empty and leading or
        // trailing spaces are never sent.
        String phone = et_phone.getText().toString().trim();
        if ("".equals(phone)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }

        String pwd = et_pwd.getText().toString().trim();
        if ("".equals(pwd)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_pwd_empty"));
            return;
        }

        // 是否需要强制同意协议才能登录
        if (!checkProtocol()) {
            return;
        }

        // The request keys are mobile and password, and the password goes in as typed; only the
        // local copies below pass through AESUtil.encrypt.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", pwd);
        RequestHelper.requestPwdLogin(map, new BaseRequest.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // Only a code of exactly "1" counts as success. Any other code shows the
                    // server's msg in a toast (empty when absent) and reports a failure through
                    // CallbackManager.
                    if ("1".equals(code)) {
                        JSONObject data = object.getJSONObject("data");
                        String uid = data.getString("uid");
                        String sign = data.getString("sign");
                        String token = data.getString("token");
                        // getString, getBoolean and getInt throw JSONException when a field is
                        // missing. That lands in the catch below, which reports a parse failure,
                        // but any CurrentUserConfig values set before the throw are kept.
                        boolean isReal = data.getBoolean("isReal");

                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(sign);
                        CurrentUserConfig.getInstance().setAccessToken(token);
                        CurrentUserConfig.getInstance().setLoginType(DalverexCode.LoginType.PHONE_PASSWORD);
                        CurrentUserConfig.getInstance().setUserName(phone);
                        CurrentUserConfig.getInstance().setReal(isReal);

                        // The auto-login keys are written on every successful login, whatever the
                        // remember checkbox says; the checkbox only governs the account database
                        // record.
                        spHelper.put("auto_login_phone", phone);
                        spHelper.put("auto_login_pwd", AESUtil.encrypt(pwd));

                        AccountBean accountBean = new AccountBean();
                        accountBean.setPhone(phone);
                        // When the password is not remembered, the existing row for this phone is
                        // deleted and then re-inserted with an empty password. The dropdown keeps
                        // the phone, but a later prefill leaves the password blank.
                        if (isRememberPwd) {
                            accountBean.setPassword(AESUtil.encrypt(pwd));
                        } else {
                            sqLiteHelper.deleteAccount(phone);
                            accountBean.setPassword("");
                        }
                        sqLiteHelper.insertAccount(accountBean);
                        // The Reyun login report is sent only when a non-empty ryAppKey preference
                        // has been stored.
                        String ryAppKey = (String) spHelper.get("ryAppKey", "");
                        if (!ryAppKey.equals("")) {
                            ReyunHelper.reportLoginSuccess(uid);
                        }

                        // An unverified user goes to real-name entry before age is considered; age
                        // is read only for verified users. With age 17 the limit page opens; with
                        // 18, or with 0, the success callback fires and the dialog closes.
                        if (!isReal) {
                            parent.goRealName();
                        } else {
                            int age = data.getInt("age");
                            if (age > 0 && age < 18) {
                                parent.goLimitAge();
                            } else {
                                CallbackManager.getInstance().onLoginSuccess(uid, sign);
                                parent.dismiss();
                            }
                        }
                    } else {
                        String msg = object.optString("msg");
                        ToastUtil.show(mActivity, msg);
                        CallbackManager.getInstance().onLoginFailed("登录失败:" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallbackManager.getInstance().onLoginFailed("登录失败:json parse meet exception!");
                }
            }

            // A network error reports failure through CallbackManager but shows no toast.
            @Override
            public void onError(Call call, Exception e) {
                CallbackManager.getInstance().onLoginFailed("登录失败:" + e.getMessage());
            }
        });
    }

    // 账号记录
    private void showAccountRecord() {
        // The popup and its listeners are built once; later calls only re-show it under the phone
        // row and switch the arrow to up, and the dismiss listener switches it back to down.
        if (mPopupWindow == null) {
            List<AccountBean> items = sqLiteHelper.queryAccountList();
            mPopupWindow = new AccountRecordPopup(getContext(), items);
            mPopupWindow.setOnDismissListener(() -> iv_record.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_down")));
            mPopupWindow.setOnClickItemListener(new AccountRecordPopup.OnClickItemListener() {
                @Override
                public void onClick(AccountBean accountBean) {
                    et_phone.setText(accountBean.getPhone());
                    // Picking an entry works like initAccountRecord: a stored password is
                    // decrypted into the field and ticks remember, and an empty one clears the
                    // field and unticks it.
                    if ("".equals(accountBean.getPassword())) {
                        et_pwd.setText("");
                        isRememberPwd = false;
                        remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_uncheck"));
                    } else {
                        et_pwd.setText(AESUtil.decrypt(accountBean.getPassword()));
                        isRememberPwd = true;
                        remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_check"));
                    }
                    mPopupWindow.dismiss();
                }

                @Override
                public void onDelete(AccountBean accountBean) {
                    sqLiteHelper.deleteAccount(accountBean.getPhone());
                    // The fields are cleared only when the deleted entry matches the phone
                    // currently typed, and remember goes back to its default of ticked.
                    String phone = et_phone.getText().toString().trim();
                    if (phone.equals(accountBean.getPhone())) {
                        et_phone.setText("");
                        et_pwd.setText("");
                        isRememberPwd = true;
                        remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_check"));
                    }
                    // Once the last account is deleted the popup closes and the arrow is hidden,
                    // matching the state at startup with an empty database.
                    if (sqLiteHelper.queryAccountList().size() <= 0) {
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
     * Creates the dialog on first use and reuses it afterwards. Only the TapTap flow uses it, and
     * each of its three SDK callbacks stops it.
     */
    private void startLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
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

    // Tap登录
    private void tapLogin() {
        // 是否需要强制同意协议才能登录
        if (!checkProtocol()) {
            return;
        }

        startLoading();
        // Scopes requested from TapTap; the account name and openId taken from the result are what
        // the server request needs.
        String[] permissions = {"public_profile", "basic_info"};
        TapTapLogin.loginWithScopes(mActivity, permissions, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount result) {
                // Loading stops as soon as the SDK answers, before the server request, so no
                // spinner covers that round trip.
                stopLoading();
                String name = result.getName();
                String openId = result.getOpenId();
                // The TapTap identity, the auto-login flag, the login type and the user name are
                // all stored before the server answers, so they stay set even if the request below
                // fails.
                spHelper.put("tapName", name);
                spHelper.put("tapOpenId", openId);
                spHelper.put("tap_sdk_auto_login", true);

                CurrentUserConfig.getInstance().setLoginType(DalverexCode.LoginType.TAPTAP);
                CurrentUserConfig.getInstance().setUserName(name);

                HashMap<String, String> params = new HashMap<>();
                params.put("openId", openId);
                params.put("username", name);
                RequestHelper.requestTapLogin(params, new BaseRequest.Callback() {
                    @Override
                    public void onResponse(String result) {
                        handleTapResponse(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        CallbackManager.getInstance().onLoginFailed("登录失败:" + e.getMessage());
                    }
                });
            }

            // Cancel and SDK failure are only logged; CallbackManager is not told about the failed
            // login.
            @Override
            public void onCancel() {
                stopLoading();
                HiLog.d("Tap登录取消");
            }

            @Override
            public void onFail(TapTapException exception) {
                stopLoading();
                HiLog.e("Tap登录失败: " + exception.getMessage());
            }
        });
    }

    private void handleTapResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Same code "1" rule and routing as the phone login, but a code other than "1" here
            // only shows the toast and sends no login-failed callback.
            String code = object.getString("code");
            if ("1".equals(code)) {
                JSONObject data = object.getJSONObject("data");
                String token = data.getString("token");
                String uid = data.getString("uid");
                String sign = data.getString("sign");
                String isLoginUser = data.getString("isLoginUser");
                boolean isReal = data.getBoolean("isReal");
                CurrentUserConfig.getInstance().setUid(uid);
                CurrentUserConfig.getInstance().setSign(sign);
                CurrentUserConfig.getInstance().setAccessToken(token);
                CurrentUserConfig.getInstance().setReal(isReal);

                String ryAppKey = (String) spHelper.get("ryAppKey", "");
                if (!ryAppKey.equals("")) {
                    // An isLoginUser of "0" is reported to Reyun as a registration and to JL as a
                    // TapRegister event; any other value goes to Reyun as a login. Each report is
                    // sent only when its app key preference is non-empty.
                    if (isLoginUser.equals("0")) {
                        ReyunHelper.reportRegister(uid);
                    } else {
                        ReyunHelper.reportLoginSuccess(uid);
                    }
                }
                String jlAppId = (String) spHelper.get("jlAppId", "");
                if (!jlAppId.equals("")) {
                    if (isLoginUser.equals("0")) {
                        JLHelper.onEventRegister("TapRegister");
                    }
                }

                if (!isReal) {
                    parent.goRealName();
                } else {
                    // Age handling matches the phone login: 1 to 17 opens the age limit page, and
                    // 0 or 18 and over completes the login.
                    int age = data.getInt("age");
                    if (age > 0 && age < 18) {
                        parent.goLimitAge();
                    } else {
                        CallbackManager.getInstance().onLoginSuccess(uid, sign);
                        parent.dismiss();
                    }
                }
            } else {
                String msg = object.optString("msg");
                ToastUtil.show(mActivity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CallbackManager.getInstance().onLoginFailed("登录失败:json parse meet exception!");
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields found in initView; a click from any other
        // view falls through every branch and does nothing.
        if (v == iv_record) {
            showAccountRecord();
        } else if (v == show_pwd) {
            // HideReturnsTransformationMethod shows the typed characters and
            // PasswordTransformationMethod masks them again; isShowPwd records which one is
            // active.
            if (!isShowPwd) {
                show_pwd.setImageDrawable(ResUtil
                        .getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                isShowPwd = true;
            } else {
                isShowPwd = false;
                show_pwd.setImageDrawable(ResUtil
                        .getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
        } else if (v == forget_pwd) {
            parent.goForgetPwd();
        } else if (v == remember_pwd) {
            // Only the in-memory flag changes here; it takes effect when the next successful phone
            // login writes the account record.
            if (isRememberPwd) {
                isRememberPwd = false;
                remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_uncheck"));
            } else {
                isRememberPwd = true;
                remember_pwd.setImageDrawable(ResUtil.getDrawable(getContext(), "hg_icon_check"));
            }
        } else if (v == login_commit) {
            login();
        } else if (v == tap_login) {
            tapLogin();
        } else if (v == go_verify_login) {
            parent.goPhoneVerifyLogin();
        } else if (v == check_protocol) {
            // The tick is saved under checkProtocol so that initView restores it next time,
            // provided agreePrivate is "1".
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
}
