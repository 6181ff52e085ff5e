/*
 * Update prompt whose text, force flag and targets are set through setters and read when the view
 * is built and when OK is pressed. OK calls update(), which either opens packageUrl through a VIEW
 * intent when no TapTap app id is set or hands off to TapV4Helper, and the dialog stays open
 * afterwards. A forced update hides the cancel button and the divider, leaving no button that
 * closes the dialog.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.helper.TapV4Helper;

public class UpdateDialog extends BaseDialog {

    /**
     * All three default to empty: an empty content keeps the layout's own text, and an empty
     * tapAppId selects the URL path in update().
     */
    private String content = "", packageUrl = "", tapAppId = "";
    private boolean isForce = false;

    public UpdateDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView() {
        // content and isForce are read here, so setContent and setForce take effect only if they
        // are called before the view is built.
        LinearLayout rootView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayoutId(getActivity(), "hg_dialog_update"), rootView);

        // 更新说明信息
        if (!content.equals("")) {
            TextView tv_content = rootView.findViewById(
                    ResUtil.getId(getActivity(), "id", "update_content"));
            tv_content.setText(content);
        }

        TextView ok = rootView.findViewById(ResUtil.getId(getActivity(), "id", "update_ok"));
        TextView cancel = rootView.findViewById(ResUtil.getId(getActivity(), "id", "update_cancel"));
        LinearLayout line = rootView.findViewById(ResUtil.getId(getActivity(), "id", "update_divider"));

        AnimationUtil.click(0.5f, ok, cancel);

        ok.setOnClickListener(v -> update());

        if (isForce) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(view -> dismiss());
        }

        return rootView;
    }

    /**
     * 更新内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 是否强制更新
     */
    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * 设置更新包的路径
     */
    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    /**
     * 设置TapTap应用id
     */
    public void setTapAppId(String tapAppId) {
        this.tapAppId = tapAppId;
    }

    /**
     * 调用更新地址更新
     */
    public void update() {
        // Only whether tapAppId is empty is checked, and its value is not passed on; a packageUrl
        // without an http or https scheme makes OK do nothing.
        if (this.tapAppId.equals("")) {
            // 跳转指定链接更新
            if (packageUrl.startsWith("http://") || packageUrl.startsWith("https://")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(packageUrl));
                getContext().startActivity(intent);
            }
        } else if (getActivity() != null) {
            // 到TapTap 更新游戏
            TapV4Helper.getInstance().updateGame(getActivity());
        }
    }
}
