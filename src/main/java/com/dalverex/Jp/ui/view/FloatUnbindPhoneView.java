/*
 * Builds the phone-verification panel that settings opens when a phone is already bound. It shows
 * the bound number masked, sends a code to that number and checks the code the user enters before
 * moving on to the bind-phone panel. Tapping tv_get_code swaps it for tv_ok and calls
 * getVerifyCode. Tapping tv_ok runs goBindPhone, which reads inputCode as last reported by the
 * VerifyCodeView listener set in initView.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.DalverexTextUtil;
import com.dalverex.Jp.utils.MD5Util;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatUnbindPhoneView extends LinearLayout implements View.OnClickListener {
    private FloatWindow parent;
    private ImageView iv_back;
    private TextView tv_get_code;
    private TextView tv_ok;
    private VerifyCodeView vcv_code;
    private TextView tv_phone;
    private Activity mActivity;
    /**
     * inputCode stays empty until the code view reports a complete entry.
     */
    private String inputCode = "", bind_phone_num;

    public FloatUnbindPhoneView(final Activity ctx, FloatWindow parent, String bind_phone_num) {
        super(ctx);
        this.parent = parent;
        this.mActivity = ctx;
        this.bind_phone_num = bind_phone_num;
        LayoutInflater.from(ctx).inflate(ResUtil.getLayoutId(ctx, "hg_float_unbind_phone"), this);
        this.initView();
    }

    /**
     * Sends the bound number with its sign; the server's msg is shown as a toast whatever the
     * reply code, so success and refusal look alike here.
     */
    private void getVerifyCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", bind_phone_num);
        // The sign comes from MD5Util.createSign over the mobile number and a fixed key, not the
        // code, so both requests in this panel carry the same sign.
        String sign = MD5Util.createSign(bind_phone_num, "PHONE_SIGN_KEY_PLACEHOLDER");
        params.put("sign", sign);
        RequestHelper.requestPhoneCode(params, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "获取验证码失败，请检查网络。");
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    ToastUtil.show(mActivity, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void goBindPhone() {
        // Blocks the check until a full code has been entered; a partial entry never reaches
        // inputCode.
        if (inputCode.equals("")) {
            ToastUtil.show(mActivity, "请输入验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", bind_phone_num);
        params.put("code", inputCode);
        String sign = MD5Util.createSign(bind_phone_num, "PHONE_SIGN_KEY_PLACEHOLDER");
        params.put("sign", sign);
        RequestHelper.requestVerifyPhone(params, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "手机号验证失败，请检查网络。");
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 1 counts as verified and moves to the bind panel; any other code
                    // shows the server's msg and leaves the user here to retry.
                    if (1 == code) {
                        ToastUtil.show(mActivity, "手机号验证成功");
                        parent.goBindPhoneView();
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        this.iv_back = this.findViewById(ResUtil.getId(this.getContext(), "id", "iv_back"));
        this.tv_phone = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_phone"));
        this.tv_get_code = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_get_code"));
        this.tv_ok = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_ok"));
        this.vcv_code = this.findViewById(ResUtil.getId(this.getContext(), "id", "vcv_code"));

        AnimationUtil.click(0.5f, iv_back, tv_get_code, tv_ok);
        iv_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // Starts with only the request button visible; the confirm button appears once a code has
        // been requested.
        tv_ok.setVisibility(View.GONE);
        tv_get_code.setVisibility(View.VISIBLE);
        // With an empty number, tv_phone keeps its layout text.
        if (!"".equals(bind_phone_num)) {
            tv_phone.setText(DalverexTextUtil.insensitivePhoneNumber(bind_phone_num));
        }
        vcv_code.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The full entry is copied only when the code view reports completion, and
                // invalidContent clears it again, so a code that was later made invalid cannot be
                // submitted.
                inputCode = vcv_code.getEditContent();
            }

            @Override
            public void invalidContent() {
                inputCode = "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == this.iv_back) {
            this.parent.goSettingView();
        } else if (v == tv_get_code) {
            // The request button is hidden after this tap and nothing in this class shows it
            // again, so no further code request can be made from this panel.
            tv_ok.setVisibility(View.VISIBLE);
            tv_get_code.setVisibility(View.GONE);
            getVerifyCode();
        } else if (v == tv_ok) {
            goBindPhone();
        }
    }
}
