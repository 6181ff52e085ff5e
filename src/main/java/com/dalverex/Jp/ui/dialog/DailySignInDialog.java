/*
 * Cancelable daily sign-in popup that shows a remote image and a button opening jumpUrl outside
 * the app. A check box records whether the user wants it hidden for today. dismiss() sends that
 * choice to the server, so every way of closing it carries the choice, including back press and
 * the back icon.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

/**
 * 每日签到弹窗
 */
public class DailySignInDialog extends BaseDialog implements View.OnClickListener {

    private String imageUrl = "";
    private String jumpUrl = "";
    private boolean isCheckToHideToday = false;
    private CheckBox checkBox;
    private ImageView iv_back;
    private ImageView iv_content;
    private TextView tv_ok;

    public DailySignInDialog(Activity activity, String imageUrl, String jumpUrl) {
        super(activity);
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
        // Overrides BaseDialog's non-cancelable default so that back press closes the popup.
        this.setCancelable(true);
    }

    @Override
    public View createDialogView() {
        RelativeLayout ly_parent = new RelativeLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_daily_sign_in"), ly_parent);
        iv_content = ly_parent.findViewById(ResUtil.getId(getContext(), "id", "iv_content"));
        iv_back = ly_parent.findViewById(ResUtil.getId(getContext(), "id", "iv_back"));
        checkBox = ly_parent.findViewById(ResUtil.getId(getContext(), "id", "iv_check"));
        tv_ok = ly_parent.findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        AnimationUtil.click(0.5f, iv_back, tv_ok);
        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only stores the state; nothing is sent until dismiss().
                isCheckToHideToday = b;
            }
        });
        if (!"".equals(imageUrl)) {
            try {
                // SIZE_ORIGINAL loads the image at its own pixel size rather than the view's; an
                // empty imageUrl leaves iv_content as the layout drew it.
                Glide.with(getActivity()).load(imageUrl).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(iv_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ly_parent;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (isCheckToHideToday) {
            // Runs after every dismiss while the box is ticked.
            RequestHelper.requestHideDailySignInToday();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_back) {
            dismiss();
        } else if (view == tv_ok) {
            // Opening the link does not close the popup; an empty link and a link with no app to
            // handle it show the same toast.
            if (!"".equals(jumpUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(getActivity(), "跳转链接获取失败, 请联系客服");
                }
            } else {
                ToastUtil.show(getActivity(), "跳转链接获取失败, 请联系客服");
            }
        }
    }
}
