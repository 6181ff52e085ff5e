/*
 * Builds the settings panel of the floating window from hg_float_setting: bound phone, password,
 * real-name details and, optionally, the user and privacy protocol links. The constructor opens
 * the login-memory SPHelper before initView, because initView reads it to decide whether the
 * protocol rows show; initView then starts getSettingData. That request fills the real-name line
 * and sets hasBindPhone, bind_phone_num and hasSetPwd. onClick later reads these to choose between
 * the bind and unbind panels and to tell the password panel whether a password exists.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.activity.ProtocolActivity;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.DalverexTextUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatSettingView extends LinearLayout implements View.OnClickListener {
    private FloatWindow parent;
    private ImageView iv_back;
    private RelativeLayout rl_bind_phone, rl_pwd, rl_user_protocol, rl_privacy_protocol;
    private TextView tv_real_name_info, tv_phone_tag, tv_phone_num, tv_pwd_tag;

    /**
     * These flags and the number start as unset and change only on a successful user-info reply. A
     * tap before the reply, or after a failed request, therefore acts as for an account with no
     * phone and no password.
     */
    private boolean hasSetPwd = false, hasBindPhone = false;
    private String bind_phone_num = "";
    private Activity mActivity;
    private final SPHelper spHelper;

    public FloatSettingView(Activity ctx, FloatWindow parent) {
        super(ctx);
        this.parent = parent;
        this.mActivity = ctx;
        LayoutInflater.from(ctx).inflate(ResUtil.getLayoutId(ctx, "hg_float_setting"), this);
        spHelper = new SPHelper(ctx, SPHelper.FILE_LOGIN_MEMORY);
        this.initView();
    }

    private void getSettingData() {
        RequestHelper.requestUserInfo(new BaseRequest.Callback() {
            // Network failures are ignored, so the panel keeps the initial state set by initView.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Any code other than 1 leaves the panel unchanged. A missing key in data
                    // throws JSONException, which is caught below, so nothing is applied then
                    // either.
                    if (1 == code) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String mobile = dataObj.getString("mobile");
                        String hasPwd = dataObj.getString("isPassword");
                        String name = dataObj.getString("name");
                        String idCard = dataObj.getString("idCard");
                        // Text views and state flags are all updated inside the same posted
                        // UI-thread task, so click handlers, which also run on the UI thread, see
                        // them change together.
                        mActivity.runOnUiThread(()->{
                            tv_real_name_info.setText(String.format("%s %s", DalverexTextUtil.insensitiveName(name), DalverexTextUtil.insensitiveIdCard(idCard)));
                            // An empty mobile means no phone is bound: the row offers binding, and
                            // the password row stays hidden, so this panel offers password changes
                            // only once a phone is bound.
                            if ("".equals(mobile)) {
                                tv_phone_tag.setText("绑定手机");
                                rl_pwd.setVisibility(GONE);
                                hasBindPhone = false;
                            } else {
                                rl_pwd.setVisibility(VISIBLE);
                                tv_phone_tag.setText("换绑手机");
                                tv_phone_num.setText(DalverexTextUtil.insensitivePhoneNumber(mobile));
                                hasBindPhone = true;
                                bind_phone_num = mobile;
                            }

                            // isPassword is compared as the string "1"; any other value counts as
                            // no password.
                            if ("1".equals(hasPwd)) {
                                tv_pwd_tag.setText("修改密码");
                                hasSetPwd = true;
                            } else {
                                tv_pwd_tag.setText("设置密码");
                                hasSetPwd = false;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        this.iv_back = this.findViewById(ResUtil.getId(this.getContext(), "id", "iv_back"));
        this.rl_bind_phone = this.findViewById(ResUtil.getId(this.getContext(), "id", "rl_bind_phone"));
        this.rl_pwd = this.findViewById(ResUtil.getId(this.getContext(), "id", "rl_change_pwd"));
        this.rl_user_protocol = this.findViewById(ResUtil.getId(this.getContext(), "id", "rl_user_protocol"));
        this.rl_privacy_protocol = this.findViewById(ResUtil.getId(this.getContext(), "id", "rl_privacy_protocol"));
        this.tv_real_name_info = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_real_name_info"));
        this.tv_phone_tag = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_phone_tag"));
        this.tv_phone_num = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_phone_num"));
        this.tv_pwd_tag = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_pwd_tag"));

        AnimationUtil.click(0.5f, iv_back, rl_bind_phone, rl_pwd, rl_user_protocol, rl_privacy_protocol);
        iv_back.setOnClickListener(this);
        rl_bind_phone.setOnClickListener(this);
        rl_pwd.setOnClickListener(this);
        rl_user_protocol.setOnClickListener(this);
        rl_privacy_protocol.setOnClickListener(this);
        // The password row starts hidden and is shown only by getSettingData when the reply
        // carries a mobile number.
        rl_pwd.setVisibility(GONE);

        // Unless the stored flag is exactly "1" (empty by default), both protocol rows are hidden.
        if (!"1".equals(spHelper.get("show_privacy_policy", ""))) {
            rl_user_protocol.setVisibility(GONE);
            rl_privacy_protocol.setVisibility(GONE);
        }
        getSettingData();
    }

    @Override
    public void onClick(View v) {
        if (v == this.iv_back) {
            this.parent.goMainView();
        } else if (v == rl_user_protocol) {//点击用户协议
            // Both protocol rows open ProtocolActivity with the page URL in the url extra; any
            // exception from starting it is logged, not thrown.
            try {
                Intent intent = new Intent(mActivity, ProtocolActivity.class);
                intent.putExtra("url", HttpConfig.UserProtocolUrl);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                HiLog.e("跳转协议页面发生错误!");
                e.printStackTrace();
            }
        } else if (v == rl_privacy_protocol) {//点击隐私政策
            try {
                Intent intent = new Intent(mActivity, ProtocolActivity.class);
                intent.putExtra("url", HttpConfig.PrivacyPolicyUrl);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                HiLog.e("跳转协议页面发生错误!");
                e.printStackTrace();
            }
        } else if (v == rl_bind_phone) {
            // A bound phone leads to the unbind flow with the stored number; otherwise the bind
            // flow opens.
            if (hasBindPhone) {
                this.parent.goUnbindPhoneView(bind_phone_num);
            } else {
                this.parent.goBindPhoneView();
            }
        } else if (v == rl_pwd) {
            // Passes hasSetPwd on, so the password panel receives whether a password already
            // exists.
            this.parent.goChangePwdView(hasSetPwd);
        }
    }
}
