/*
 * Floating menu dialog whose pages are views swapped in with setContentView. Each page view is
 * handed this window, and the go methods switch between pages. show() always starts on a new
 * FloatMainView built by createDialogView(). getInstance() keeps one shared window per Activity,
 * and getSpHelper() exposes its login-memory preferences.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.dalverex.Jp.ui.view.FloatBindPhoneView;
import com.dalverex.Jp.ui.view.FloatChangePwdView;
import com.dalverex.Jp.ui.view.FloatCustomerView;
import com.dalverex.Jp.ui.view.FloatFuliView;
import com.dalverex.Jp.ui.view.FloatMainView;
import com.dalverex.Jp.ui.view.FloatSettingView;
import com.dalverex.Jp.ui.view.FloatUnbindPhoneView;
import com.dalverex.Jp.ui.view.FloatWalletView;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ScreenUtil;
import com.dalverex.Jp.utils.ToastUtil;

/**
 * 悬浮窗
 */
public class FloatWindow extends BaseDialog {

    /**
     * Process-wide single window, built again for a new Activity (the game's activity restarts,
     * e.g. after a language switch, and the old one's window is gone).
     */
    private static FloatWindow instance;
    /**
     * The fuli, customer, setting and wallet views are created once and reused by their go
     * methods, so their state survives moving between pages; the other pages are built new on each
     * call.
     */
    private FloatFuliView floatFuliView;
    private FloatCustomerView floatCustomerView;
    private FloatSettingView floatSettingView;
    private FloatWalletView floatWalletView;
    private SPHelper spHelper;


    public FloatWindow(Activity activity) {
        super(activity);
        spHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
    }

    public static FloatWindow getInstance(Activity context) {
        // Compared by identity, so a different Activity gets a new window, while the old one is
        // not dismissed here.
        if (instance == null || instance.getActivity() != context) {
            instance = new FloatWindow(context);
        }
        return instance;
    }

    public SPHelper getSpHelper() {
        return spHelper;
    }

    @Override
    public View createDialogView() {
        return new FloatMainView(getActivity(), this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears these cached views so that their go methods build them again after the next show.
        floatFuliView = null;
        floatCustomerView = null;
        floatSettingView = null;
    }

    public void goBindPhoneView() {
        setContentView(new FloatBindPhoneView(getActivity(), this));
    }

    public void goChangePwdView(boolean isFirst) {
        setContentView(new FloatChangePwdView(getActivity(), this, isFirst));
    }

    public void goCustomerView() {
        if (floatCustomerView == null) {
            floatCustomerView = new FloatCustomerView(getActivity(), this);
        }
        setContentView(floatCustomerView);
    }

    public void goFuliView() {
        if (floatFuliView == null) {
            floatFuliView = new FloatFuliView(getActivity(), this);
        }
        setContentView(floatFuliView);
    }

    public void goMainView() {
        setContentView(new FloatMainView(getActivity(), this));
    }

    public void goSettingView() {
        if (floatSettingView == null) {
            floatSettingView = new FloatSettingView(getActivity(), this);
        }
        setContentView(floatSettingView);
    }

    public void goUnbindPhoneView(String bindPhoneNum) {
        setContentView(new FloatUnbindPhoneView(getActivity(), this, bindPhoneNum));
    }

    public void goWalletView() {
        if (floatWalletView == null) {
            floatWalletView = new FloatWalletView(getActivity(), this);
        }
        setContentView(floatWalletView);
    }

    public void goZoneView() {
        // Only shows a toast; the current page stays.
        ToastUtil.show(getActivity(), "功能开发中");
    }

    @Override
    public void show() {
        // Portrait and landscape get different slide animations, set before super.show() so that
        // they apply to the opening.
        if (!ScreenUtil.isLandscape(getActivity())) {
            getWindow().setWindowAnimations(ResUtil.getId(getActivity(), "style", "hg_dialog_translate"));
        } else {
            getWindow().setWindowAnimations(ResUtil.getId(getActivity(), "style", "hg_dialog_translate_land"));
        }
        super.show();
        // Called after super.show() so that back closes this window, unlike BaseDialog's default.
        setCancelable(true);
    }
}
