/*
 * Dialog that shows a description and up to three reward images and offers a link out. OK marks
 * the jump with the platform and opens the URL through a VIEW intent, leaving the dialog open.
 * Back dismisses it and, if the no-remind box is ticked at that moment, first asks the platform to
 * stop showing it. The checkbox only updates a flag, so ticking it without pressing back sends
 * nothing.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;

import org.json.JSONArray;

/**
 * 企业微信对话框
 * <p>
 * 用户勾选“不再提醒”并点击返回后，通知平台不再弹出；点击跳转时标记用户已进行跳转
 */
public class WeComDialog extends BaseDialog implements View.OnClickListener {

    private ImageView iv_back, iv_award1, iv_award2, iv_award3;//返回、奖品
    private TextView tv_desc, tv_ok;//描述、领取奖励
    private CheckBox cb_remind;

    /**
     * images must be non-null, because createDialogView calls length() on it.
     */
    private String desc = "", url = "";
    private JSONArray images;
    /**
     * Mirrors the checkbox state and is read only when back is pressed.
     */
    private boolean isCheckNoRemind = false;//是否选中不再提示

    public WeComDialog(Activity activity, String desc, String url, JSONArray images) {
        super(activity);
        this.desc = desc;
        this.url = url;
        this.images = images;
    }

    /**
     * 跳转企业微信领取福利
     */
    private void jumpToWeCom() {
        // An empty URL or one without an http or https scheme makes OK do nothing, and in that
        // case no mark request is sent either.
        if (!"".equals(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                //标记用户已进行跳转
                RequestHelper.requestMarkWeCom();
                // The mark request is sent before the intent is started.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public View createDialogView() {
        LinearLayout rootView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayoutId(getActivity(), "hg_dialog_wecom"), rootView);

        iv_back = rootView.findViewById(ResUtil.getId(getContext(), "id", "iv_back"));//返回
        tv_desc = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_content"));//描述
        iv_award1 = rootView.findViewById(ResUtil.getId(getContext(), "id", "iv_award1"));
        iv_award2 = rootView.findViewById(ResUtil.getId(getContext(), "id", "iv_award2"));
        iv_award3 = rootView.findViewById(ResUtil.getId(getContext(), "id", "iv_award3"));
        tv_ok = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));//领取奖励
        cb_remind = rootView.findViewById(ResUtil.getId(getContext(), "id", "cb_remind"));//不再提醒

        AnimationUtil.click(0.5f, iv_back, tv_ok);

        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        cb_remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckNoRemind = isChecked;//标记用户是否点击了不再提示
            }
        });

        //描述
        if (!"".equals(desc)) {
            // An empty desc keeps the layout's own text.
            tv_desc.setText(desc);
        }

        //图片
        if (images.length() > 0) {
            // Three entries are read; a missing one is "" and loads nothing, while the others load.
            // Entries beyond the third are ignored.
            try {
                String image1 = images.optString(0);
                String image2 = images.optString(1);
                String image3 = images.optString(2);
                Glide.with(rootView).load(image1).into(iv_award1);
                Glide.with(getContext()).load(image2).into(iv_award2);
                Glide.with(getActivity()).load(image3).into(iv_award3);
            } catch (Exception e) {
                // Any exception while loading is only logged, and the view is still returned.
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            //点击返回按钮，判断当前用户是否点击了不再提示
            if (isCheckNoRemind) {
                RequestHelper.requestHideWeCom();
            }
            dismiss();
        } else if (v == tv_ok) {
            // The dialog is not dismissed after the jump.
            jumpToWeCom();
        }
    }
}
