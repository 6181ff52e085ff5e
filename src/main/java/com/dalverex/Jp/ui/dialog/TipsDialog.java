/*
 * Two-button confirmation box built on a plain Dialog that cannot be cancelled by back or by an
 * outside touch, so it closes only through its submit or cancel button. Each button dismisses the
 * dialog first and then calls the matching Callback method. setMessage works before show() because
 * the views are bound in the constructor.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ScreenUtil;

/**
 * 提示框
 */
public class TipsDialog {

    /**
     * Inflated once in the constructor and set as the content each time show() runs.
     */
    private View root;
    private TextView tv_title, tv_content;

    private Dialog mDialog;
    private Callback mCallback;

    public TipsDialog(Context context, Callback callback) {
        mCallback = callback;

        mDialog = new Dialog(context);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        ScreenUtil.setDialogFullScreen(mDialog.getWindow());

        root = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "hg_tips"), null);
        mDialog.getWindow().setWindowAnimations(ResUtil.getId(context, "style", "hg_dialog_scale"));

        initView(context, root);
    }

    private void initView(Context context, View view) {

        tv_title = view.findViewById(ResUtil.getId(context, "id", "tv_title"));
        tv_content = view.findViewById(ResUtil.getId(context, "id", "tv_content"));

        TextView submit = view.findViewById(ResUtil.getId(context, "id", "tv_submit"));
        TextView cancel = view.findViewById(ResUtil.getId(context, "id", "tv_cancel"));

        AnimationUtil.click(0.5f, submit, cancel);

        submit.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, for both buttons.
            mDialog.dismiss();
            mCallback.submit();
        });

        cancel.setOnClickListener(v -> {
            mDialog.dismiss();
            mCallback.cancel();
        });
    }

    /**
     * 设置提示内容
     *
     * @param title   标题
     * @param content 内容
     */
    public void setMessage(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Does nothing if the dialog is already showing; the content view is attached after the
        // dialog is shown.
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
            mDialog.setContentView(root);
        }
    }

    /**
     * 提示窗口回调
     */
    public interface Callback {

        void submit();

        void cancel();
    }
}
