/*
 * Full-screen notice that shows the given ban message with one exit button. BaseDialog makes it
 * non-cancelable, so the exit button is its only way out, and it closes the activity and ends the
 * process.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;

/**
 * 封禁界面
 */
public class BannedDialog extends BaseDialog {

	private String message;

	public BannedDialog(Activity mActivity, String message) {
		super(mActivity);
		this.message = message;
	}
	
	@Override
	public View createDialogView() {
		LinearLayout ly_parent = new LinearLayout(getActivity());
		LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"hg_dialog_banned"), ly_parent);
		TextView tv_content = ly_parent.findViewById(ResUtil.getId(getContext(),"id","tv_content"));
		TextView tv_exit = ly_parent.findViewById(ResUtil.getId(getContext(),"id","tv_exit"));
		AnimationUtil.click(0.5f, tv_exit);
		tv_exit.setOnClickListener(view -> {
			dismiss();
			getActivity().finish();
			// System.exit(0) stops the whole process, not just this activity.
			System.exit(0);
		});
		tv_content.setText(message);
		return ly_parent;
	}

}
