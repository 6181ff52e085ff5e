package com.dalverex.Jp.listener;

import android.app.Activity;
import android.net.Uri;

import com.dalverex.Jp.utils.helper.TapV4Helper;

import java.util.ArrayList;

/**
 * Public entry points of the SDK. Results come back through the listener interfaces in this
 * package.
 */
public interface IDalverexSDK {


    /**
     * 初始化SDK
     */
    void sdkInitialize(Activity activity, InitListener listener);

    /**
     * 设置全局注销监听器
     */
    void setGlobalLogoutListener(LogoutListener listener);

    /**
     * 登陆
     */
    void login(Activity activity, LoginListener loginListener);

    /**
     * 绑定登陆
     */
    void bindLogin(Activity activity, String roleName, LoginListener loginListener);


    /**
     * 启动支付
     */
    void pay(Activity activity, String skuId, String cpOrderId, String extra, PayListener payListener);

    /**
     * 登出
     */
    void logout();

    /**
     * 退出游戏
     */
    void exitGame(Activity activity, boolean isSdkExit, final ExitGameListener exitGameListener);

    /**
     * updateRole and enterServer take the same six values in this order, server fields first, as
     * does the deprecated selectRole, so arguments can be passed straight across.
     */
    void updateRole(String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel);

    void enterServer(String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel);


    /**
     * 检查设备是否已root
     */
    boolean isRootAvailable(Activity activity, boolean showTip);

    /**
     * Activity生命周期
     */
    void onStart(Activity activity);

    /**
     * Forwarded from the host activity's lifecycle, like onStart.
     */
    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * 原生分享图片
     */
    int shareImagesNatively(Activity activity, ArrayList<Uri> uriList, int scene);

    /**
     * 原生分享文字
     */

    int shareTextNatively(Activity activity, String text, int scene);

    void openTapReview(String appId);

    void openTapShare(Activity activity, final String title, final String contents,
                      final String hashtagIds, final String groupLabelId, final ArrayList<Uri> footerImageUrls,
                      final String failUrl, final TapV4Helper.ShareCallback callback);

    void openRewardAd(Activity activity, RewardAdListener rewardAdListener);

    /**
     * Deprecated. Opens the given TapTap URI; openTapReview takes the app id instead.
     */
    @Deprecated
    void jumpToTap(String tapUri);

    /**
     * 切换角色
     */
    @Deprecated
    void selectRole(String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel);
}
