/*
 * Lets a user set a password by typing it twice, with an eye icon beside each field that toggles
 * whether its text is shown. On confirm, setPwd checks that both entries are non-empty and equal,
 * then sends the password through RequestHelper. On a "1" code it saves the current user name with
 * the AES-encrypted password into the local account database. After that, as after the skip
 * button, the flow either reports login success when the user is already verified or moves to the
 * real-name screen of the parent LoginDialog.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.AccountBean;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.AESUtil;
import com.dalverex.Jp.utils.AccountSQLiteHelper;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdView extends LinearLayout implements View.OnClickListener {

    private ImageView iv_show_pwd1, iv_show_pwd2;
    private TextView tv_ok, tv_skip;
    private EditText et_pwd1, et_pwd2;
    private LoginDialog parent;
    /**
     * Track the current visibility of each password field; both start hidden and flip on every
     * click of their icon.
     */
    private boolean isShowPwd1 = false, isShowPwd2 = false;
    private Activity mActivity;

    public SetPwdView(Activity activity, LoginDialog parent) {
        super(activity);
        this.parent = parent;
        this.mActivity = activity;
        LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hg_dialog_set_pwd"), this);
        initView();
    }

    private void setPwd() {
        // pwd1 is final because the anonymous callback reads it later to store the password.
        final String pwd1 = et_pwd1.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();
        // Both entries are trimmed, so whitespace-only input counts as empty and leading or
        // trailing spaces never become part of the password.
        if (pwd1.equals("") || pwd2.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_pwd_empty"));
            return;
        }
        // Example: "abc1" and "abc2" fail here with the mismatch toast, and no request is sent.
        if (!pwd1.equals(pwd2)) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_pwd_diff"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("password", pwd1);

        RequestHelper.requestSetPwd(map, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        // The account is stored with the current user name as its phone and the
                        // password encrypted rather than as typed.
                        AccountBean accountBean = new AccountBean();
                        accountBean.setPhone(CurrentUserConfig.getInstance().getUserName());
                        accountBean.setPassword(AESUtil.encrypt(pwd1));
                        AccountSQLiteHelper accountSQLiteHelper = new AccountSQLiteHelper(SetPwdView.this.getContext());
                        accountSQLiteHelper.insertAccount(accountBean);
                        // The helper is closed right after the single insert.
                        accountSQLiteHelper.close();
                        // Verified users finish login here; the others are sent to the real-name
                        // screen, which then decides how login ends.
                        if (CurrentUserConfig.getInstance().isReal()) {
                            CallbackManager.getInstance().onLoginSuccess(CurrentUserConfig.getInstance().getUid(), CurrentUserConfig.getInstance().getSign());
                        } else {
                            parent.goRealName();
                        }
                    } else {
                        // A code other than "1" shows the server's message and leaves the form as
                        // it is.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network error does nothing, so the form stays unchanged.
            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Must run after the layout is inflated in the constructor, since the lookups search this
     * view's children.
     */
    public void initView() {
        et_pwd1 = findViewById(ResUtil.getId(getContext(), "id", "et_pwd1"));
        et_pwd2 = findViewById(ResUtil.getId(getContext(), "id", "et_pwd2"));
        iv_show_pwd1 = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd1"));
        iv_show_pwd2 = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd2"));
        tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        tv_skip = findViewById(ResUtil.getId(getContext(), "id", "tv_skip"));
        iv_show_pwd1.setOnClickListener(this);
        iv_show_pwd2.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        AnimationUtil.click(0.5f, iv_show_pwd1, iv_show_pwd2, tv_ok, tv_skip);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_show_pwd1) {
            // Showing switches to HideReturnsTransformationMethod so the text is visible, hiding
            // restores PasswordTransformationMethod, and the icon is swapped to match each state.
            if (!isShowPwd1) {
                iv_show_pwd1.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwd1 = true;
            } else {
                isShowPwd1 = false;
                iv_show_pwd1.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == iv_show_pwd2) {
            // Same toggle for the confirmation field, kept with its own flag.
            if (!isShowPwd2) {
                iv_show_pwd2.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwd2 = true;
            } else {
                isShowPwd2 = false;
                iv_show_pwd2.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == tv_ok) {
            setPwd();
        } else if (v == tv_skip) {
            // Skipping follows the same route as a successful save, but stores nothing.
            if (CurrentUserConfig.getInstance().isReal()) {
                CallbackManager.getInstance().onLoginSuccess(CurrentUserConfig.getInstance().getUid(), CurrentUserConfig.getInstance().getSign());
            } else {
                parent.goRealName();
            }
        }
    }
}
