/*
 * Shows a password form inside a FloatWindow, in one of two modes fixed when it is built. With
 * hasSetPwd true it asks for the old password plus two copies of the new one and calls
 * requestChangePwd. With hasSetPwd false it hides the old-password row and calls requestSetPwd
 * with the new password alone. The OK button picks the mode in onClick, and each eye icon toggles
 * its own field between masked and plain text with its own flag. When a reply has code 1, either
 * mode dismisses the window and reports a logout through CallbackManager.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatChangePwdView extends LinearLayout implements View.OnClickListener {

    private Activity mActivity;
    private FloatWindow parent;
    /**
     * Set once by the caller. It decides what initView shows and which request onClick sends.
     */
    private final boolean hasSetPwd;
    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout rl_pwd_old;
    private ImageView divider1;
    private ImageView iv_show_pwd_old;
    private ImageView iv_show_pwd_new1;
    private ImageView iv_show_pwd_new2;
    private EditText et_pwd_old;
    private EditText et_pwd_new1;
    private EditText et_pwd_new2;
    private TextView tv_ok;
    /**
     * Each flag records whether its field shows plain text now. All start false, so the first tap
     * on an icon reveals its field.
     */
    private boolean isShowPwdOld = false;
    private boolean isShowPwdNew1 = false;
    private boolean isShowPwdNew2 = false;

    public FloatChangePwdView(Activity activity, FloatWindow parent, boolean hasSetPwd) {
        super(activity);
        mActivity = activity;
        this.parent = parent;
        this.hasSetPwd = hasSetPwd;
        LayoutInflater mInflater = LayoutInflater.from(activity);
        mInflater.inflate(ResUtil.getLayoutId(activity, "hg_float_change_pwd"), this);
        initView();
    }

    /**
     * All three trimmed fields must be non-empty and the two new entries must match exactly. If
     * either check fails, a toast is shown and no request is sent.
     */
    private void changePwd() {
        String pwdOld = et_pwd_old.getText().toString().trim();
        String pwdNew1 = et_pwd_new1.getText().toString().trim();
        String pwdNew2 = et_pwd_new2.getText().toString().trim();
        if (pwdOld.equals("") || pwdNew1.equals("") || pwdNew2.equals("")) {
            ToastUtil.show(mActivity, "密码不能为空");
            return;
        }
        if (!pwdNew1.equals(pwdNew2)) {
            ToastUtil.show(mActivity, "两次输入的新密码不一致，请重新输入");
            return;
        }

        // The server receives both copies of the new password along with the old one.
        HashMap<String, String> map = new HashMap<>();
        map.put("oldPassword", pwdOld);
        map.put("password", pwdNew1);
        map.put("password_confirm", pwdNew2);
        RequestHelper.requestChangePwd(map, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "修改密码失败，请检查网络");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    int code = res.getInt("code");
                    if (1 == code) {
                        ToastUtil.show(mActivity, "修改密码成功，请重新登录");
                        parent.dismiss();
                        // Raised right after the window closes, with 3 and a message, so the
                        // session ends and the user has to sign in with the new password, as the
                        // toast asks.
                        CallbackManager.getInstance().onLogoutSuccess(3, "用户修改密码成功");
                    } else {
                        // getString throws if msg is missing; the catch then shows 修改密码失败.
                        String msg = res.getString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(mActivity, "修改密码失败");
                }
            }
        });
    }

    private void initView() {
        iv_back = findViewById(ResUtil.getId(getContext(), "id", "iv_back"));
        tv_title = findViewById(ResUtil.getId(getContext(), "id", "tv_title"));
        rl_pwd_old = findViewById(ResUtil.getId(getContext(), "id", "rl_pwd_old"));
        divider1 = findViewById(ResUtil.getId(getContext(), "id", "divider1"));
        iv_show_pwd_old = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd_old"));
        iv_show_pwd_new1 = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd_new1"));
        iv_show_pwd_new2 = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd_new2"));
        et_pwd_old = findViewById(ResUtil.getId(getContext(), "id", "et_pwd_old"));
        et_pwd_new1 = findViewById(ResUtil.getId(getContext(), "id", "et_pwd_new1"));
        et_pwd_new2 = findViewById(ResUtil.getId(getContext(), "id", "et_pwd_new2"));
        tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));

        AnimationUtil.click(0.5f, iv_back, tv_ok);

        iv_back.setOnClickListener(this);
        iv_show_pwd_old.setOnClickListener(this);
        iv_show_pwd_new1.setOnClickListener(this);
        iv_show_pwd_new2.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        // In set mode the old-password row and its divider are GONE and take no space. changePwd
        // only runs when hasSetPwd is true, so et_pwd_old is not read in this mode.
        if (!hasSetPwd) {
            tv_title.setText("设置密码");
            rl_pwd_old.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the same checks as changePwd minus the old password, and sends only the new password.
     */
    private void setPwd() {
        String pwdNew1 = et_pwd_new1.getText().toString().trim();
        String pwdNew2 = et_pwd_new2.getText().toString().trim();
        if (pwdNew1.equals("") || pwdNew2.equals("")) {
            ToastUtil.show(mActivity, "密码不能为空");
            return;
        }
        if (!pwdNew2.equals(pwdNew1)) {
            ToastUtil.show(mActivity, "两次输入的密码不一致，请重新输入");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("password", pwdNew1);
        RequestHelper.requestSetPwd(map, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "设置密码失败，请检查网络");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    int code = res.getInt("code");
                    if (1 == code) {
                        ToastUtil.show(mActivity, "修改密码成功，请重新登录");
                        parent.dismiss();
                        CallbackManager.getInstance().onLogoutSuccess(3, "用户修改密码成功");
                    } else {
                        // A missing msg throws into the catch below. That catch only logs, so in
                        // set mode the user sees no toast for it, unlike changePwd.
                        String msg = res.getString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            parent.goSettingView();
        } else if (v == iv_show_pwd_old) {
            // HideReturnsTransformationMethod leaves the characters unmasked, and the icon changes
            // to the show image. The else branch puts back PasswordTransformationMethod masking
            // and the hide image.
            if (!isShowPwdOld) {
                iv_show_pwd_old.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd_old.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwdOld = true;
            } else {
                isShowPwdOld = false;
                iv_show_pwd_old.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd_old.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == iv_show_pwd_new1) {
            // The same toggle as the old-password field, applied to the first new-password field
            // with its own flag.
            if (!isShowPwdNew1) {
                iv_show_pwd_new1.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd_new1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwdNew1 = true;
            } else {
                isShowPwdNew1 = false;
                iv_show_pwd_new1.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd_new1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == iv_show_pwd_new2) {
            // The same toggle again, for the confirmation field.
            if (!isShowPwdNew2) {
                iv_show_pwd_new2.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                et_pwd_new2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwdNew2 = true;
            } else {
                isShowPwdNew2 = false;
                iv_show_pwd_new2.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd_new2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v == tv_ok) {
            // The mode decides the request: a change needs the old password and a set does not.
            if (hasSetPwd) {
                changePwd();
            } else {
                setPwd();
            }
        }
    }

}
