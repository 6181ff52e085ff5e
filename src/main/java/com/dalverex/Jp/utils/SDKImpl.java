/*
 * Implements the SDK's public interface as a facade: each method logs the call, then hands the
 * work to singleton helpers or shows a dialog. sdkInitialize must run first, because it stores the
 * Activity in mActivity and creates the login preferences wrapper that login reads. enterServer,
 * jumpToTap, openTapReview and openTapShare use that stored mActivity rather than any activity
 * passed to them. Login, pay, logout and init listeners are registered with CallbackManager before
 * the dialog or helper that later reports results is started, and role data is copied into
 * CurrentRoleConfig before it is forwarded to GameHelper.
 */
package com.dalverex.Jp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.listener.ExitGameListener;
import com.dalverex.Jp.listener.IDalverexSDK;
import com.dalverex.Jp.listener.InitListener;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.listener.LogoutListener;
import com.dalverex.Jp.listener.PayListener;
import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.ui.dialog.AutoLoginDialog;
import com.dalverex.Jp.ui.dialog.BannedDialog;
import com.dalverex.Jp.ui.dialog.InviteReviewDialog;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.ui.dialog.PayDialog;
import com.dalverex.Jp.ui.dialog.TipsDialog;
import com.dalverex.Jp.ui.view.FloatIconView;
import com.dalverex.Jp.utils.helper.BindLoginHelper;
import com.dalverex.Jp.utils.helper.CsjAdHelper;
import com.dalverex.Jp.utils.helper.GameHelper;
import com.dalverex.Jp.utils.helper.InitializeHelper;
import com.dalverex.Jp.utils.helper.RewardAdManager;
import com.dalverex.Jp.utils.helper.ReyunHelper;
import com.dalverex.Jp.utils.helper.ShareHelper;
import com.dalverex.Jp.utils.helper.TapV4Helper;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;

public class SDKImpl implements IDalverexSDK {

    private static final String TAG = "DalverexSDK";
    /**
     * Set only in sdkInitialize and null until then; used by enterServer, jumpToTap, openTapReview
     * and openTapShare in place of their callers' activities.
     */
    private Activity mActivity;
    /**
     * Wraps the login preferences file; created in sdkInitialize, which login depends on, so login
     * must not be called before initialization.
     */
    private SPHelper spHelper;
    @Override
    public void bindLogin(final Activity activity, String roleName, final LoginListener loginListener) {
        HiLog.dt(TAG, "call >>> bindLogin");
        // Delegates entirely to BindLoginHelper; nothing is stored here.
        BindLoginHelper.bind(activity,roleName,loginListener);
    }

    @Override
    public void enterServer(String serverId, String serverName, String roleId, String roleName, String level, String vipLevel) {
        HiLog.dt(TAG, "call >>> enterServer");
        //更新应用内设备标识符
        if (!Tracking.getDeviceId().equals("")) {
            SdkConfig.getInstance().setTrackingDeviceId(Tracking.getDeviceId());
        }
        // Role fields are written to CurrentRoleConfig before GameHelper is called, so anything
        // reading the config during that call already sees the new role.
        CurrentRoleConfig.getInstance().setServerId(serverId);
        CurrentRoleConfig.getInstance().setServerName(serverName);
        CurrentRoleConfig.getInstance().setRoleId(roleId);
        CurrentRoleConfig.getInstance().setRoleName(roleName);
        CurrentRoleConfig.getInstance().setLevel(level);
        CurrentRoleConfig.getInstance().setVip(vipLevel);
        GameHelper.getInstance().enterServer(mActivity,serverId,serverName,roleId,roleName,level,vipLevel);
        // Reward ads are prepared only once a role has entered a server, using the stored
        // mActivity.
        RewardAdManager.getInstance().prepare(mActivity);
    }

    @Override
    public void exitGame(Activity activity, boolean isSdkExit, final ExitGameListener exitGameListener) {
        HiLog.dt(TAG, "call >>> exitGame");
        // Cancel only forwards onCancel. Submit forwards onConfirm first, and only when isSdkExit
        // is true does it finish the activity and end the process; with false, the game must close
        // itself.
        TipsDialog tipsDialog = new TipsDialog(activity, new TipsDialog.Callback() {
            @Override
            public void cancel() {
                exitGameListener.onCancel();
            }

            @Override
            public void submit() {
                exitGameListener.onConfirm();
                if (isSdkExit) {
                    activity.finish();
                    // Runs after finish() and ends the whole process, not just the activity.
                    System.exit(0);
                }
            }
        });
        tipsDialog.setMessage("退出游戏", "确定退出游戏吗？");
        tipsDialog.show();
    }

    @Override
    public boolean isRootAvailable(Activity activity, boolean isNotify) {
        HiLog.dt(TAG, "call >>> isRootAvailable, showBanned = " + isNotify);
        // The root check result is always returned; the banned dialog appears only when the device
        // is rooted and isNotify is true.
        boolean isRoot = DevUtil.isRootAvailable(activity);
        // 发现 ROOT 应用，通知用户
        if (isRoot && isNotify) {
            BannedDialog bannedDialog = new BannedDialog(activity, "检测到您的设备已开启 ROOT，游玩存在安全风险，请关闭 ROOT 权限后继续进行游戏。");
            bannedDialog.show();
        }
        return isRoot;
    }

    @Override
    @Deprecated
    public void jumpToTap(String tapUri) {
        HiLog.dt(TAG, "call >>> jumpToTap");
        // The Intent carries only the parsed URI. Any exception from startActivity, such as no app
        // handling the URI, is caught and turned into a toast.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(tapUri));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(mActivity, "请检查是否安装TapTap应用");
        }
    }

    @Override
    public void login(Activity activity, LoginListener loginListener) {
        HiLog.dt(TAG, "call >>> login");
        // The activity and listener are stored before any dialog opens, so the dialog's outcome
        // can reach loginListener through CallbackManager.
        CallbackManager.getInstance().setActivity(activity);
        CallbackManager.getInstance().setLoginListener(loginListener);
        // A missing key yields the default 0, which falls to the manual LoginDialog. Type 1 or 2
        // opens AutoLoginDialog directly. Type 3 with taptapLoginSwitch equal to "1" also
        // auto-logs in, while type 3 with the switch absent (default "") shows LoginDialog.
        int autoLoginType = (Integer) spHelper.get("auto_login_type",0);
            if(autoLoginType==1||autoLoginType==2) {
                HiLog.i("自动登录，loginType = " + autoLoginType);
                new AutoLoginDialog(activity, autoLoginType).show();
            }else if(autoLoginType==3){
                if("1".equals(spHelper.get("taptapLoginSwitch",""))){
                    HiLog.i("自动登录，loginType = " + autoLoginType);
                    new AutoLoginDialog(activity, autoLoginType).show();
                }else{
                    HiLog.d("自动登录: tap登录关闭");
                    new LoginDialog(activity).show();
                }
            }else{
                HiLog.i("非自动登录");
                new LoginDialog(activity).show();
            }
    }

    @Override
    public void logout() {
        HiLog.dt(TAG, "call >>> logout");
        // Does not wait on anything; it only reports code 1 through CallbackManager, which is
        // where setGlobalLogoutListener's listener is kept.
        CallbackManager.getInstance().onLogoutSuccess(1, "正常登出账号");
    }

    @Override
    public void onDestroy(Activity activity) {
        HiLog.dt(TAG, "call >>> onDestroy");
        // Tears down the game helper, floating icon, ad helper and tracking, in that order.
        GameHelper.getInstance().reset();
        FloatIconView.getInstance(activity).destroy();
        CsjAdHelper.getInstance().destroy();
        ReyunHelper.exitSdk();
    }

    @Override
    public void onPause(Activity activity) {
        HiLog.dt(TAG, "call >>> onPause");
    }

    @Override
    public void onResume(Activity activity) {
        HiLog.dt(TAG, "call >>> onResume");
        // Of the lifecycle hooks, only onResume and onDestroy do work; onPause, onStart and onStop
        // only log.
        InviteReviewDialog.getInstance(activity).onResume();
    }

    @Override
    public void onStart(Activity activity) {
        HiLog.dt(TAG, "call >>> onStart");
    }

    @Override
    public void onStop(Activity activity) {
        HiLog.dt(TAG, "call >>> onStop");
    }

    @Override
    public void openRewardAd(Activity activity, final RewardAdListener rewardAdListener) {
        HiLog.dt(TAG, "call >>> openRewardAd");
        RewardAdManager.getInstance().showRewardAd(activity,rewardAdListener);
    }

    @Override
    public void openTapReview(String appId) {
        HiLog.dt(TAG, "call >>> openTapReview");
        // Uses the stored mActivity.
        TapV4Helper.getInstance().openReview(mActivity, appId);
    }

    @Override
    public void openTapShare(Activity activity, String title, String contents, String hashtagIds, String groupLabelId, ArrayList<Uri> footerImageUrls, String failUrl, TapV4Helper.ShareCallback shareCallback) {
        HiLog.dt(TAG, "call >>> openTapShare");
        // The activity argument is not used; mActivity is passed to TapV4Helper instead.
        TapV4Helper.getInstance().openShare(mActivity, title, contents, hashtagIds, groupLabelId, footerImageUrls, failUrl, shareCallback);
    }

    @Override
    public void pay(Activity activity, String skuId, String cpOrderId, String extra, PayListener payListener) {
        HiLog.dt(TAG, "call >>> pay");
        // The pay listener is registered before PayDialog shows, so the payment result has
        // somewhere to go.
        CallbackManager.getInstance().setPayListener(payListener);
        new PayDialog(activity, skuId, cpOrderId, extra).show();
    }

	@Override
	public void sdkInitialize(Activity activity, InitListener initListener) {
        HiLog.dt(TAG, "call >>> sdkInitialize");
        // Order matters: the activity and preferences are set up first, the listeners are
        // registered next, and InitializeHelper starts last so it can report through the
        // registered InitListener.
        mActivity = activity;
        spHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
        CallbackManager.getInstance().setActivity(activity);
        CallbackManager.getInstance().setInitListener(initListener);
        InitializeHelper.getInstance().start(activity);
	}

    @Override
    @Deprecated
    public void selectRole(String serverId, String serverName, String roleId, String roleName, String level, String vipLevel) {
        HiLog.dt(TAG, "call >>> selectRole");
        // Forwards to enterServer, so it also refreshes the tracking id and prepares reward ads.
        enterServer(serverId, serverName, roleId, roleName, level, vipLevel);
    }

    @Override
    public void setGlobalLogoutListener(final LogoutListener logoutListener) {
        HiLog.dt(TAG, "call >>> setLogoutListener");
        CallbackManager.getInstance().setLogoutListener(logoutListener);
    }

	@Override
	public int shareImagesNatively(Activity activity, ArrayList<Uri> uriList, int shareType) {
        HiLog.dt(TAG, "call >>> shareImagesNatively"+", type = "+shareType);
        // Returns ShareHelper's int result unchanged.
        return ShareHelper.getInstance().shareImagesNatively(activity, uriList, shareType);
	}

    @Override
    public int shareTextNatively(Activity activity, String content, int shareType) {
        HiLog.dt(TAG, "call >>> shareTextNatively"+", text = "+content+", type = "+shareType);
        return ShareHelper.getInstance().shareTextNatively(activity, content, shareType);
    }

    @Override
    public void updateRole(String serverId, String serverName, String roleId, String roleName, String level, String vipLevel) {
        HiLog.dt(TAG, "call >>> updateRole");
        // Makes the same config updates as enterServer, but skips the tracking id refresh and
        // reward ad preparation, and calls GameHelper.updateRoleInfo instead of enterServer.
        CurrentRoleConfig.getInstance().setServerId(serverId);
        CurrentRoleConfig.getInstance().setServerName(serverName);
        CurrentRoleConfig.getInstance().setRoleId(roleId);
        CurrentRoleConfig.getInstance().setRoleName(roleName);
        CurrentRoleConfig.getInstance().setLevel(level);
        CurrentRoleConfig.getInstance().setVip(vipLevel);
        GameHelper.getInstance().updateRoleInfo(serverId,serverName,roleId,roleName,level,vipLevel);
    }
}
