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
    void bindLogin(Activity activity, String token, LoginListener loginListener);


    /**
     * 启动支付
     */
    void pay(Activity activity, String uid, String productId, String token, PayListener payListener);

    /**
     * 登出
     */
    void logout();

    /**
     * 退出游戏
     */
    void exitGame(Activity activity, boolean isTip, final ExitGameListener exitGameListener);

    /**
     * updateRole and enterServer take the same six values in this order. The deprecated selectRole
     * puts the server fields first, so arguments cannot be passed straight across.
     */
    void updateRole(String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel);

    void enterServer(String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel);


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

    void openTapReview(String webPageUrl);

    void openTapShare(Activity activity, final String shareTitle, final String shareText,
                      final String shareUrl, final String uniqueId, final ArrayList<Uri> fileList,
                      final String extra, final TapV4Helper.ShareCallback callback);

    void openRewardAd(Activity activity, RewardAdListener rewardAdListener);

    /**
     * Deprecated. openTapReview takes the same page URL argument.
     */
    @Deprecated
    void jumpToTap(String webPageUrl);

    /**
     * 切换角色
     */
    @Deprecated
    void selectRole(String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel);
}
