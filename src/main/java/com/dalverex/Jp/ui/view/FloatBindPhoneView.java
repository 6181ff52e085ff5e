/*
 * Lets the user bind a phone number inside a FloatWindow. The get-code button asks the server for
 * a verification code for the entered number, and the OK button sends the number and code to bind
 * them. Both requests carry a sign from MD5Util.createSign over the phone, and each reply is JSON
 * whose integer code is 1 on success. A successful code request starts a 60-second countdown on
 * the button. A successful bind closes the window, and the back icon returns to the window's
 * setting view.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBindPhoneView extends LinearLayout implements View.OnClickListener {

    private Activity mActivity;
    private FloatWindow parent;
    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private TextView tv_ok;

    /**
     * Holds the running countdown, if there is one. startCountdownTimer replaces it and
     * onDetachedFromWindow cancels it, so one timer at a time drives tv_get_code.
     */
    private CountDownTimer countDownTimer = null;

    public FloatBindPhoneView(Activity mActivity, FloatWindow parent) {
        super(mActivity);
        this.parent = parent;
        this.mActivity = mActivity;
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        mInflater.inflate(ResUtil.getLayoutId(mActivity, "hg_float_bind_phone"), this);
        initView();
    }

    /**
     * Checks the trimmed phone first and then the trimmed code, and stops with a toast at the
     * first empty one, so no request goes out with a blank field.
     */
    private void bindPhone() {
        String phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }
        String code = et_code.getText().toString().trim();
        if (code.equals("")) {
            ToastUtil.show(mActivity, "验证码不能为空");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        // The sign is made from the phone alone; the verification code is not part of it.
        String sign = MD5Util.createSign(phone, "YOUR_SIGN_KEY");
        map.put("sign", sign);
        RequestHelper.requestBindPhone(map, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "绑定失败，请检查网络。");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    // This int shadows the entered code string; it is the server's status, not the
                    // verification code.
                    int code = res.getInt("code");
                    // On code 1 the phone is stored under "auto_login_phone" in the LoginMemory
                    // preferences and the window closes. Otherwise the server's msg is shown. A body
                    // that is not JSON, or has no msg, shows 绑定失败.
                    if (1 == code) {
                        new SPHelper(mActivity, SPHelper.FILE_LOGIN_MEMORY).put("auto_login_phone", phone);
                        ToastUtil.show(mActivity, "绑定成功");
                        parent.dismiss();
                    } else {
                        String msg = res.getString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(mActivity, "绑定失败");
                }
            }
        });
    }

    /**
     * Only the phone is checked and sent; the code field plays no part until bindPhone.
     */
    private void getVerifyCode() {
        String phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            ToastUtil.show(mActivity, ResUtil.getString(getContext(), "hg_tip_phone_empty"));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        String sign = MD5Util.createSign(phone, "YOUR_SIGN_KEY");
        map.put("sign", sign);
        RequestHelper.requestPhoneCode(map, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "获取验证码失败，请检查网络。");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    int code = res.getInt("code");
                    if (1 == code) {
                        startCountdownTimer();
                    } else {
                        // optString does not throw when msg is missing, unlike bindPhone's
                        // getString, so this branch always reaches the toast.
                        String msg = res.optString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no code, is only logged: no toast is shown
                    // and the countdown does not start.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        iv_back = findViewById(ResUtil.getId(getContext(), "id", "iv_back"));
        et_phone = findViewById(ResUtil.getId(getContext(), "id", "et_phone"));
        et_code = findViewById(ResUtil.getId(getContext(), "id", "et_code"));
        tv_get_code = findViewById(ResUtil.getId(getContext(), "id", "tv_get_code"));
        tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));

        AnimationUtil.click(0.5f, iv_back, tv_get_code, tv_ok);

        iv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    private void startCountdownTimer() {
        // Cancels the earlier timer first so that two countdowns don't write to the button at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        int totalTime = 60 * 1000;
        // Ticks every 1000 ms over 60000 ms. The label is whole seconds left, because integer
        // division drops the fraction: 59500 ms / 1000 = 59, shown as 59秒.
        countDownTimer = new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // runOnUiThread posts the view changes to the UI thread, or runs them at once when
                // already on it.
                mActivity.runOnUiThread(() -> {
                    // Disabling on each tick keeps the button unclickable for the whole countdown;
                    // onFinish turns it back on.
                    tv_get_code.setEnabled(false);
                    String text = (millisUntilFinished / 1000) + "秒";
                    tv_get_code.setText(text);
                });
            }

            @Override
            public void onFinish() {
                mActivity.runOnUiThread(() -> {
                    tv_get_code.setText("重新获取");
                    tv_get_code.setEnabled(true);
                });
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the three views wired in initView. Clicks from any other
        // view fall through.
        if (v == iv_back) {
            parent.goSettingView();
        } else if (v == tv_get_code) {
            getVerifyCode();
        } else if (v == tv_ok) {
            bindPhone();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown when the view leaves the window, so its callbacks stop touching
        // tv_get_code once the view is gone.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
