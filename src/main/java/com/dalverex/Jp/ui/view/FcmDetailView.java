/*
 * Inflates the detail layout into a LinearLayout hosted by a LoginDialog and wires its back icon
 * to call that dialog's goRealName.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;

public class FcmDetailView extends LinearLayout {

    private LoginDialog parent;

    public FcmDetailView(Activity mActivity, LoginDialog parent) {
        super(mActivity);
        this.parent = parent;
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        mInflater.inflate(ResUtil.getLayoutId(mActivity, "hg_dialog_fcm_detail"), this);
        initView();
    }

    /**
     * Called from the constructor after inflation, because findViewById only finds the children
     * once the layout has been inflated into this view.
     */
    public void initView() {
        ImageView iv_back = findViewById(ResUtil.getId(getContext(), "id", "iv_back"));
        iv_back.setOnClickListener((View v) -> parent.goRealName());
        AnimationUtil.click(0.5f, iv_back);
    }

}
