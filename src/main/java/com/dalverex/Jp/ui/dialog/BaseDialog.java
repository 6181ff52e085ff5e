/*
 * Base for these dialogs: full screen and closed neither by an outside touch nor by back unless a
 * subclass turns that on again, with the content supplied by overriding createDialogView().
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dalverex.Jp.utils.ScreenUtil;

/**
 * Dialog基类
 */
public class BaseDialog extends Dialog {

	private Activity mActivity;
	
	public BaseDialog(Activity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		ScreenUtil.setDialogFullScreen(getWindow());
	}
	
	public Activity getActivity(){
		return this.mActivity;
	}
	
	@Override
	public void show() {
		super.show();
		// Content is rebuilt from createDialogView() on every show(), after super.show().
		setContentView(createDialogView());
	}
	
	public View createDialogView() {
		return null;
	}
	
}
