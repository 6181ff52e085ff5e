/*
 * Runs the login step. doing() marks the step active (state 1) and shows the login panel. Later,
 * txLogin checks the login manager's sign-in flag and current user. A verified user gets a signed
 * query string stored in loginArgs and loginSign. Every path that reaches loginOver sets state 2
 * and posts MSG_STEP_OVER to the SDK, which lets the next step run.
 */
package com.raldenor.txsdk.controller;

import android.os.Bundle;

import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.frags.FragmentClassName;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.MyMD5Util;

//登录相关
public class RaldenorLoginController implements IStepHandler {

  /**
   * Step state: 0 before doing() runs, 1 while the step is running, 2 once loginOver has run.
   */
  private int _state = 0;

  public void doing() {
    setState(1);
    toLogin();
  }

  public int getState() {
    return _state;
  }

  public void setState(int s) {
    _state = s;
  }

  private Long lastClickTime; // 最后一次响应按钮的时间

  public String loginArgs;
  public String loginSign;

  //申请登录
  public synchronized void applyLogin() {
    lastClickTime = System.currentTimeMillis();
    txLogin(null);
  }


  //切换到登录面板
  public void toLogin() {
    FragmentManager.getIns().switchFragment(FragmentClassName.LOGIN);
  }

  //切换到注册面板
  public void toRegist() {
    FragmentManager.getIns().switchFragment(FragmentClassName.REGIST);
  }


  //SDK登录核心代码
  public void txLogin(Bundle loginData) {

    MyLogger.i("txLogin");
    boolean isLogin = RaldenorLoginManager.signInState;
    MyLogger.i("txLogin", "SignInState:" + isLogin);

    // If the user is signed in but getCurrUser returns null, neither branch runs, so the step
    // stays at state 1 and no step-over message is sent.
    if (isLogin) {
      Bundle currUser = RaldenorLoginManager.getCurrUser();
      MyLogger.i("txLogin", "currUser: " + ((currUser != null) ? currUser.getString("account") : "null"));
      if (currUser != null) {
        // Only the value 2 leads on. Any other value, including 0 when the key is missing, shows
        // the tip instead of finishing the step.
        int verifiedFlag = currUser.getInt("is_verify"); //是否完善了信息
        if (verifiedFlag == 2) {
          onSDKSignedIn(currUser);
        } else {
          showForceExit("-1");
        }
      }
    } else {
      loginOver();
    }

  }

  public void showForceExit(String errCode) {
    String tip = RaldenorSDK.ins().getActivity().getString(R.string.apk_login_young);
    RaldenorSDK.ins().showTips(tip);
  }


  // SDK登录回调
  public void onSDKSignedIn(Bundle loginData) {

    //准备通知webGame的内容
    String account = loginData.getString("account");

    long timestamp = System.currentTimeMillis() / 1000;
    String timeFn = timestamp + "";
    String sTail = "YOUR_SIGN_SALT";//签名用的固定后缀
    String plainText = String.format("account=%s&extend=&fcm=1&server_id=1&time=%s", account, timeFn);
    // The signature is the MD5 of the query string with the fixed suffix appended. For example,
    // account "a" at second 1000 signs "account=a&extend=&fcm=1&server_id=1&time=1000" plus the
    // suffix. loginArgs keeps the query string without the suffix.
    String md5 = MyMD5Util.getStrMD5(plainText + sTail);
    loginArgs = plainText;
    loginSign = md5;
    loginOver();
  }

  // 登录结束
  private void loginOver() {
    setState(2);
    MyLogger.i("-----------------完成登陆注册----------------");
    MyLogger.i("                               ");
    RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
  }


}
