/*
 * A full-screen loading dialog that cannot be cancelled by back or outside touch; start() shows it
 * and sets its layout only when not already showing, so repeated calls do not stack, and stop()
 * dismisses only when showing.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ScreenUtil;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResUtil.getId(context, "style", "hg_loading_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ScreenUtil.setDialogFullScreen(getWindow());
    }

    /**
     * 开始加载
     */
    public void start() {
        if (!isShowing()) {
            show();
            // The layout is inflated anew and set after show() on each start.
            View mainView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "hg_dialog_loading"), null);
            setContentView(mainView);
        }
    }

    /**
     * 结束加载
     */
    public void stop() {
        if (isShowing())
            dismiss();

    }
}
