/*
 * Exposes the SDK's public API as a lazily created process-wide singleton that forwards every
 * IDalverexSDK call unchanged to an SDKImpl built in the private constructor. Callers get the
 * object through getInstance, then call methods such as sdkInitialize, login, pay and the Activity
 * lifecycle hooks. Each method passes its arguments straight through and, where there is one,
 * returns the result as is, so all behaviour and any required call order live in SDKImpl.
 */
package com.dalverex.Jp;

import android.app.Activity;
import android.net.Uri;

import com.dalverex.Jp.listener.ExitGameListener;
import com.dalverex.Jp.listener.IDalverexSDK;
import com.dalverex.Jp.listener.InitListener;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.listener.LogoutListener;
import com.dalverex.Jp.listener.PayListener;
import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.utils.SDKImpl;
import com.dalverex.Jp.utils.helper.TapV4Helper;

import java.util.ArrayList;

/**
 * desc  : SDK 单例类
 */
public class DalverexSDK implements IDalverexSDK {
    
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to a partly constructed object.
     */
    private volatile static DalverexSDK instance;
    
    /**
     * Delegate that receives every call; it is set once in the constructor and never replaced, so
     * all callers share one SDKImpl.
     */
    private IDalverexSDK impl;
    
    /**
     * Private so getInstance is the only way to obtain the object and with it the SDKImpl.
     */
    private DalverexSDK() {
        impl = new SDKImpl();
    }
    
    /**
     * 获取单例对象
     */
    public static DalverexSDK getInstance() {
        // The outer null check skips the lock once the instance exists; the inner one, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (DalverexSDK.class) {
                if (instance == null) {
                    instance = new DalverexSDK();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void bindLogin(Activity activity, String roleName, LoginListener loginListener) {
        impl.bindLogin(activity, roleName, loginListener);
    }
    
    /**
     * Server fields come first here, as in updateRole and selectRole. Arguments are forwarded in
     * the order received, so mixing up the positions passes the wrong values.
     */
    @Override
    public void enterServer(String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleVipLevel) {
        impl.enterServer(serverId, serverName, roleId, roleName, roleLevel, roleVipLevel);
    }
    
    @Override
    public void exitGame(Activity activity, boolean isSdkExit, ExitGameListener exitGameListener) {
        impl.exitGame(activity, isSdkExit, exitGameListener);
    }
    
    @Override
    public void setGlobalLogoutListener(LogoutListener logoutListener) {
        impl.setGlobalLogoutListener(logoutListener);
    }
    
    @Override
    public boolean isRootAvailable(Activity activity, boolean isExitGame) {
        return impl.isRootAvailable(activity, isExitGame);
    }
    
    @Override
    @Deprecated
    public void jumpToTap(String tapUri) {
        impl.jumpToTap(tapUri);
    }
    
    @Override
    public void login(Activity activity, LoginListener loginListener) {
        impl.login(activity, loginListener);
    }
    
    @Override
    public void logout() {
        impl.logout();
    }
    
    /**
     * onStart, onResume, onPause, onStop and onDestroy each only pass the Activity on, so SDKImpl
     * sees these events only when the host calls them from its own matching lifecycle callbacks.
     */
    @Override
    public void onDestroy(Activity activity) {
        impl.onDestroy(activity);
    }
    
    @Override
    public void onPause(Activity activity) {
        impl.onPause(activity);
    }
    
    @Override
    public void onResume(Activity activity) {
        impl.onResume(activity);
    }
    
    @Override
    public void onStart(Activity activity) {
        impl.onStart(activity);
    }
    
    @Override
    public void onStop(Activity activity) {
        impl.onStop(activity);
    }
    
    @Override
    public void openRewardAd(Activity activity, RewardAdListener rewardAdListener) {
        impl.openRewardAd(activity, rewardAdListener);
    }
    
    @Override
    public void openTapReview(String appId) {
        impl.openTapReview(appId);
    }
    
    @Override
    public void openTapShare(Activity activity, String title, String contents, String hashtagIds, String groupLabelId, ArrayList<Uri> footerImageUrls, String failUrl, TapV4Helper.ShareCallback shareCallback) {
        impl.openTapShare(activity, title, contents, hashtagIds, groupLabelId, footerImageUrls, failUrl, shareCallback);
    }
    
    @Override
    public void pay(Activity activity, String skuId, String cpOrderId, String extra, PayListener payListener) {
        impl.pay(activity, skuId, cpOrderId, extra, payListener);
    }
    
    /**
     * Nothing here checks whether sdkInitialize has run before login, pay or any other call; that
     * is left to SDKImpl.
     */
    @Override
    public void sdkInitialize(Activity activity, InitListener initListener) {
        impl.sdkInitialize(activity, initListener);
    }
    
    @Override
    @Deprecated
    public void selectRole(String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleVipLevel) {
        impl.selectRole(serverId, serverName, roleId, roleName, roleLevel, roleVipLevel);
    }
    
    /**
     * Returns SDKImpl's int result unchanged, with no mapping of codes done here.
     */
    @Override
    public int shareImagesNatively(Activity activity, ArrayList<Uri> imageUriList, int shareType) {
        return impl.shareImagesNatively(activity, imageUriList, shareType);
    }
    
    @Override
    public int shareTextNatively(Activity activity, String text, int shareType) {
        return impl.shareTextNatively(activity, text, shareType);
    }
    
    @Override
    public void updateRole(String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleVipLevel) {
        impl.updateRole(serverId, serverName, roleId, roleName, roleLevel, roleVipLevel);
    }
}
