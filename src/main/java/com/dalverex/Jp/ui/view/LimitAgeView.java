/*
 * Panel inflated into a LoginDialog whose only control ends the app. Tapping the exit text
 * dismisses the parent dialog and then terminates the process.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.ResUtil;

public class LimitAgeView extends LinearLayout implements View.OnClickListener {
    // UI
    private TextView tv_exit;

    private LoginDialog parent;

    public LimitAgeView(Activity context, LoginDialog parent) {
        super(context);
        this.parent = parent;
        LayoutInflater.from(context)
                .inflate(ResUtil.getLayoutId(context, "hg_dialog_limit_age"), this);
        initView();
    }

    public void initView(){
        tv_exit = findViewById(ResUtil.getId(getContext(), "id", "tv_exit"));
        tv_exit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == tv_exit) {
            parent.dismiss();
            // System.exit(0) ends the whole process right after the dismiss, so nothing queued
            // after this tap runs.
            System.exit(0);
        }
    }
}
