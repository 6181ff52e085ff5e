/*
 * A rewards page inside a FloatWindow with two cards that start hidden: a gift code card and a
 * daily sign-in card. initView sends two independent requests, and each one can reveal only its
 * own card. The gift code card appears only for the USER_COLLECTED status, and the copy button
 * copies the code shown there. The sign-in card appears when the server sends a non-empty
 * description. It stores an image and a url, which the enter button passes to DailySignInDialog
 * after closing the floating window.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.DailySignInDialog;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatFuliView extends LinearLayout implements View.OnClickListener{
    private Activity mActivity;
    private ImageView iv_back;

    private RelativeLayout rl_daily_sign_in, rl_invite_review;
    private TextView tv_daily_sign_in_desc;
    private TextView tv_gift_code, tv_copy, tv_enter;

    /**
     * These stay empty until the sign-in reply supplies them. The enter button does nothing while
     * either one is empty.
     */
    private String daily_sign_in_image = "";
    private String daily_sign_in_url = "";

    private FloatWindow parent;

    public FloatFuliView(Activity mActivity, FloatWindow parent) {
        super(mActivity);
        this.mActivity = mActivity;
        this.parent = parent;
        LayoutInflater.from(mActivity).inflate(ResUtil.getLayoutId(mActivity, "hg_float_fuli"), this);

        initView();
    }

    private void initView(){
        iv_back = findViewById(ResUtil.getId(getContext(), "id", "iv_back"));
        rl_invite_review = findViewById(ResUtil.getId(getContext(), "id", "rl_invite_review"));
        rl_daily_sign_in = findViewById(ResUtil.getId(getContext(), "id", "rl_daily_sign_in"));
        tv_gift_code = findViewById(ResUtil.getId(getContext(), "id", "tv_gift_code"));
        tv_copy = findViewById(ResUtil.getId(getContext(), "id", "tv_copy"));
        tv_enter = findViewById(ResUtil.getId(getContext(), "id", "tv_enter"));
        tv_daily_sign_in_desc = findViewById(ResUtil.getId(getContext(), "id", "tv_daily_sign_in_desc"));

        AnimationUtil.click(0.5f, iv_back, tv_copy, tv_enter);

        iv_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_enter.setOnClickListener(this);

        // Both cards stay hidden unless a successful reply reveals them, so a failed request
        // simply leaves its card hidden.
        rl_invite_review.setVisibility(GONE);
        rl_daily_sign_in.setVisibility(GONE);

        // Each request touches only its own views and fields, so the order in which the replies
        // arrive does not matter.
        checkGiftCode();
        checkDailySignIn();

    }

    @Override
    public void onClick(View v) {
        if(v == iv_back){
            parent.goMainView();
        } else if(v == tv_copy){
            copyCode();
        } else if(v == tv_enter) {
            // This guard makes a tap before the sign-in reply arrives, or when no sign-in is
            // offered, do nothing.
            if(!"".equals(daily_sign_in_image) && !"".equals(daily_sign_in_url)){
                // The floating window is dismissed first, and then the dialog opens with the
                // stored image and url.
                parent.dismiss();
                new DailySignInDialog(mActivity, daily_sign_in_image, daily_sign_in_url).show();
            }
        }
    }

    /***
     * 查询是否存在礼包码
     */
    private void checkGiftCode(){
        RequestHelper.requestCheckGiftCode(new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed gift code request shows a toast, unlike the sign-in request, whose
                // errors pass silently.
                ToastUtil.show(mActivity, "礼包码加载失败请联系客服");
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // msg is read before code is checked, so a reply without msg throws
                    // JSONException and reveals nothing, even when code is 1.
                    String msg = json.getString("msg");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        int type = data.getInt("type");
                        // Only USER_COLLECTED reveals the card. The other three listed statuses
                        // are just logged, and any other type matches no case and does nothing.
                        switch (type) {
                            case DalverexCode.GiftCodeStatus.CLOSED:
                            case DalverexCode.GiftCodeStatus.CODE_USED_UP:
                            case DalverexCode.GiftCodeStatus.CODE_NEVER_USED:
                                HiLog.d("邀请评价活动: " + result);
                                break;
                            case DalverexCode.GiftCodeStatus.USER_COLLECTED:
                                rl_invite_review.setVisibility(VISIBLE);
                                // This "code" sits inside data and holds the gift code itself,
                                // unlike the top-level status code.
                                tv_gift_code.setText(data.getString("code"));
                                break;
                        }
                    } else {
                        ToastUtil.show(mActivity, msg);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 检测是否存在每日签到
     */
    private void checkDailySignIn(){
        RequestHelper.requestDailySignIn(new BaseRequest.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.getInt("code")) {
                        JSONObject data = json.getJSONObject("data");
                        String dec = data.getString("dec");
                        // An empty dec means no sign-in is offered. The card stays hidden and
                        // image and url stay empty, so the enter button stays inert.
                        if(!"".equals(dec)){
                            rl_daily_sign_in.setVisibility(VISIBLE);
                            tv_daily_sign_in_desc.setText(dec);

                            // These are read after the card is already shown. If either is
                            // missing, the card stays visible with its description, but the fields
                            // stay empty and the enter button does nothing.
                            daily_sign_in_image = data.getString("images");
                            daily_sign_in_url = data.getString("url");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void copyCode(){
        String giftCode = tv_gift_code.getText().toString().trim();
        // An empty text means no gift code was ever filled in.
        if(giftCode.equals("")){
            ToastUtil.show(mActivity, "礼包码获取失败, 请联系客服");
        } else {
            try {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", giftCode);
                cmb.setPrimaryClip(clipData);
                ToastUtil.show(mActivity, "已复制到剪贴板");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
