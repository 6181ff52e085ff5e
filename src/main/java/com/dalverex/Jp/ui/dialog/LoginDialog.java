/*
 * Hosts the login flow inside one dialog, showing one view at a time. createDialogView picks
 * password or code login from last_login_type in the SPHelper login store. Each go method replaces
 * the content with a new view that receives this dialog, so views can switch to one another;
 * goProtocolActivity opens ProtocolActivity with a URL.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalverex.Jp.ui.activity.ProtocolActivity;
import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.ui.view.FcmDetailView;
import com.dalverex.Jp.ui.view.ForgetPwdView;
import com.dalverex.Jp.ui.view.LimitAgeView;
import com.dalverex.Jp.ui.view.PhoneCodeLoginView;
import com.dalverex.Jp.ui.view.PhonePwdLoginView;
import com.dalverex.Jp.ui.view.RealNameView;
import com.dalverex.Jp.ui.view.SetPwdView;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;

/**
 * 登录弹框
 */
public class LoginDialog extends BaseDialog {
    private SPHelper spHelper;

    public LoginDialog(Activity activity) {
        super(activity);

        this.spHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
    }

    /**
     * 视图初始化，上次为手机密码登录(2)时显示密码登录界面
     */
    @Override
    public View createDialogView() {
        View mainView = null;
        // Defaults to 0 when nothing is stored; any value other than PHONE_PASSWORD, including 0,
        // opens code login.
        int lastLoginType = (int) spHelper.get("last_login_type", 0);
        if (lastLoginType == DalverexCode.LoginType.PHONE_PASSWORD)
            mainView = new PhonePwdLoginView(getActivity(), this);
        else
            mainView = new PhoneCodeLoginView(getActivity(), this);

        return mainView;
    }

    /**
     * Lets the hosted views read and write the same login store.
     */
    public SPHelper getSpHelper() {
        return spHelper;
    }

    /**
     * 跳转至防沉迷详情
     */
    public void goFcmDetail() {
        // Each go method builds a new view, so input typed into the previous view is not kept.
        View mainView = new FcmDetailView(getActivity(), this);
        setContentView(mainView);
    }

    /**
     * 跳转至忘记密码界面
     */
    public void goForgetPwd() {
        View mainView = new ForgetPwdView(getActivity(), this);
        setContentView(mainView);
    }

    /**
     * 切换视图至年龄弹框视图
     */
    public void goLimitAge() {
        View mainView = new LimitAgeView(getActivity(), this);
        setContentView(mainView);
    }

    /**
     * 切换视图至手机密码登录界面
     */
    public void goPhonePwdLogin() {
        View mainView = new PhonePwdLoginView(getActivity(), this);
        setContentView(mainView);
    }


    /**
     * 切换视图至手机验证码登录界面
     */
    public void goPhoneVerifyLogin() {
        View mainView = new PhoneCodeLoginView(getActivity(), this);
        setContentView(mainView);
    }

    public void goProtocolActivity(String url) {
        try {
            Intent protocol = new Intent(getActivity(), ProtocolActivity.class);
            // The page to show is passed as the "url" extra.
            protocol.putExtra("url", url);
            getActivity().startActivity(protocol);
        } catch (Exception e) {
            HiLog.e("跳转协议页面发生错误!");
            e.printStackTrace();
        }
    }

    /**
     * 切换视图至实名认证界面
     */
    public void goRealName() {
        // false here and true in goRealNameFromBindLogin tell RealNameView which login path led to
        // it.
        View mainView = new RealNameView(getActivity(), false, this);
        setContentView(mainView);
    }

    /**
     * 绑定登录切换视图至实名认证界面
     */
    public void goRealNameFromBindLogin() {
        View mainView = new RealNameView(getActivity(), true, this);
        setContentView(mainView);
    }

    /**
     * 切换视图至密码设置界面
     */
    public void goSetPwd() {
        View mainView = new SetPwdView(getActivity(), this);
        setContentView(mainView);
    }

    @Override
    public void show() {
        // The animation is set before super.show() so it applies to this showing.
        getWindow().setWindowAnimations(ResUtil.getId(getActivity(), "style", "hg_dialog_translate"));
        super.show();
    }
}
