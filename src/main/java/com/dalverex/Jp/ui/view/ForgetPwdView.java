/*
 * Password-recovery panel shown inside a LoginDialog: the user enters a phone number, requests an
 * SMS code, then submits a new password twice along with that code. The constructor inflates the
 * layout and wires the click handlers. onClick sends each tap to fetching a code, resetting the
 * password, toggling password visibility or going back through the parent dialog. A successful
 * code request starts a 60-second CountDownTimer that disables the fetch button, and a successful
 * reset hands control back to the parent's phone-password login.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdView extends LinearLayout implements View.OnClickListener{
    //  *********************  属性  *********************
    private Activity mActivity;
    /**
     * Owning dialog, used to switch back to phone-password login after a successful reset or a
     * back tap.
     */
    private  LoginDialog parent;

    //  *********************  UI  *********************
    private ImageView iv_back, iv_show_pwd1, iv_show_pwd2;
    private EditText et_phone, et_code, et_pwd1, et_pwd2;
    private TextView tv_get_code, tv_ok;

    /**
     * Tracks whether each password field currently shows plain text; onClick flips the flag
     * together with that field's transformation method and eye icon.
     */
    private boolean isShowPwd1 = false;
    private boolean isShowPwd2 = false;

    /**
     * At most one countdown is kept: startCountDownTimer cancels any earlier one, and
     * onDetachedFromWindow cancels the current one.
     */
    private CountDownTimer countDownTimer = null;

    //  *********************  构造函数  *********************

    public ForgetPwdView(Activity context, LoginDialog parent) {
        super(context);
        this.parent = parent;
        mActivity = context;
        // Inflating with this view as the root attaches the layout's children here, so initView
        // must run after it for findViewById to find them.
        LayoutInflater.from(context)
                .inflate(ResUtil.getLayoutId(context, "hg_dialog_forget_pwd"),
                        this);
        initView();
    }

    //  *********************  功能方法  *********************

    private void getVerifyCode(){
        // 获取验证码
        String phone = et_phone.getText().toString().trim();
        // Only blank input is rejected; the number's format is not checked before it is sent.
        if (phone.equals("")){
            ToastUtil.show(mActivity,
                    ResUtil.getString(mActivity, "hg_tip_phone_empty"));
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("mobile",phone);
        // The request carries a signature built by MD5Util.createSign from the phone number and a
        // fixed salt string.
        params.put("sign", MD5Util.createSign(phone,"SIGN_SALT_PLACEHOLDER"));

        // A network error shows a toast. A parsed response with code "1" starts the resend
        // countdown, and any other code shows the server's msg.
        RequestHelper.requestPhoneCode(params,new BaseRequest.Callback(){
            @Override
            public void onError(Call call, Exception e){
                ToastUtil.show(mActivity,"获取验证码失败，请检查网络。");
            }

            @Override
            public void onResponse(String response){
                JSONObject obj = null;

                try{
                    obj = new JSONObject(response);
                    // getString throws JSONException when code is absent; the catch below only
                    // logs it, so the user sees no feedback.
                    String code = obj.getString("code");

                    if ("1".equals(code)){
                        // 开始倒计时
                        startCountDownTimer();
                    } else {
                        // optString returns an empty string when msg is missing, so the toast can
                        // be blank.
                        String msg = obj.optString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView(){
        // Views are resolved by resource name through ResUtil, so these names must match the ids
        // in the inflated layout.
        iv_back = findViewById(ResUtil.getId(getContext(), "id", "iv_back"));
        iv_show_pwd1 = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd1"));
        iv_show_pwd2 = findViewById(ResUtil.getId(getContext(), "id", "iv_show_pwd2"));
        et_phone = findViewById(ResUtil.getId(getContext(), "id", "et_phone"));
        et_code = findViewById(ResUtil.getId(getContext(), "id", "et_code"));
        et_pwd1 = findViewById(ResUtil.getId(getContext(), "id", "et_pwd1"));
        et_pwd2 = findViewById(ResUtil.getId(getContext(), "id", "et_pwd2"));
        tv_get_code = findViewById(ResUtil.getId(getContext(), "id", "tv_get_code"));
        tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));

        iv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        iv_show_pwd1.setOnClickListener(this);
        iv_show_pwd2.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        // Applies AnimationUtil's click effect with the value 0.5 to the same five tappable views
        // that get listeners above.
        AnimationUtil.click(0.5f, iv_back, tv_get_code, iv_show_pwd1, iv_show_pwd2, tv_ok);
    }

    private void resetPwd(){
        String phone = et_phone.getText().toString().trim();
        if (phone.equals("")){
            ToastUtil.show(mActivity,
                    ResUtil.getString(mActivity, "hg_tip_phone_empty"));
            return;
        }
        String code = et_code.getText().toString().trim();
        if (code.equals("")){
            ToastUtil.show(mActivity,
                    ResUtil.getString(mActivity, "hg_tip_verify_code_empty"));
            return;
        }
        // Both entries are trimmed, so leading and trailing spaces are dropped. The two passwords
        // are not compared here; both are sent as password and password_confirm.
        String pwd = et_pwd1.getText().toString().trim();
        String pwdConfirm = et_pwd2.getText().toString().trim();
        if (pwd.equals("") || pwdConfirm.equals("")){
            ToastUtil.show(mActivity, ResUtil.getString(mActivity, "hg_tip_pwd_empty"));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("password", pwd);
        params.put("password_confirm", pwdConfirm);

        RequestHelper.requestForgetPwd(params, new BaseRequest.Callback(){
            @Override
            public void onError(Call call, Exception e){
                ToastUtil.show(mActivity, "密码重置失败，请检查网络。");
            }

            @Override
            public void onResponse(String response){
                JSONObject object = null;
                try{
                    object = new JSONObject(response);
                    // Unlike in getVerifyCode, msg is read with getString here, so a response
                    // without msg throws and is caught, and nothing is shown even when code is
                    // "1".
                    String code = object.getString("code");
                    String msg = object.getString("msg");

                    if ("1".equals(code)){
                        // 重置成功，给出提示，并返回手机密码登录页面
                        ToastUtil.show(mActivity, msg);
                        HiLog.d("reset pwd success");
                        parent.goPhonePwdLogin();
                    } else {
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void startCountDownTimer(){
        // Cancels a running timer first, so two timers never update the button at the same time,
        // for example after a second successful request.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // The countdown lasts 60000 ms and ticks every 1000 ms. Each tick divides the remaining
        // time by 1000, so 42999 ms becomes 42 and the button shows "42秒".
        countDownTimer = new CountDownTimer(60000, 1000){
            @Override
            public void onTick(long millisUntilFinished){
                // Updates are posted to the UI thread. Disabling the button on every tick keeps it
                // off for the whole countdown.
                mActivity.runOnUiThread(() -> {
                    tv_get_code.setEnabled(false);
                    long time = millisUntilFinished / 1000;
                    String second = time + "秒";
                    tv_get_code.setText(second);
                });
            }

            @Override
            public void onFinish(){
                mActivity.runOnUiThread(() -> {
                    // When the countdown ends, the button is relabeled for a retry and enabled
                    // again.
                    tv_get_code.setText("重新获取");
                    tv_get_code.setEnabled(true);
                });
            }
        };

        countDownTimer.start();
    }

    //  *********************  回调方法  *********************

    @Override
    public void onClick(View view){
        // Taps are matched by view identity against the fields set in initView.
        if (view == iv_back){
            // 返回手机密码登录页面
            parent.goPhonePwdLogin();
        } else if (view == tv_get_code){
            // 获取验证码
            getVerifyCode();
        } else if (view == iv_show_pwd1){
            // 切换是否显示密码
            if (!isShowPwd1){
                // 显示密码
                iv_show_pwd1.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                // HideReturnsTransformationMethod shows the password as plain text; the icon, the
                // transformation and the flag change together so they stay in step.
                et_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwd1 = true;
            } else {
                // 隐藏密码
                isShowPwd1 = false;
                iv_show_pwd1.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (view == iv_show_pwd2){
            // 切换是否显示密码
            if (!isShowPwd2){
                // 显示密码
                iv_show_pwd2.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_show"));
                // Same toggle as for the first field, applied to the confirmation field with its
                // own flag.
                et_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPwd2 = true;
            } else {
                // 隐藏密码
                isShowPwd2 = false;
                iv_show_pwd2.setImageDrawable(ResUtil.getDrawable(mActivity, "hg_icon_pwd_hide"));
                et_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (view == tv_ok){
            // 确认重置密码
            resetPwd();
        }
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();

        // Stopping the countdown here means onTick and onFinish no longer post updates to
        // tv_get_code once the panel has left the window.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }
}
