/*
 * Wraps the TapTap SDK behind one lazily created shared instance. init builds the SDK options from
 * SdkConfig's client id, token and debug flag. openReview uses the SDK's review call when a TapTap
 * account is logged in. Otherwise it tries a chain of view intents, first the app's deep link and
 * then the web page, and ends in a toast if both launches throw. openShare turns the share call's
 * integer result into a message for its callback, and updateGame reacts only when the user
 * cancels.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ToastUtil;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.review.TapTapReview;
import com.taptap.sdk.share.TapTapShareBuilder;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import java.util.ArrayList;

/**
 * 封装TapTap SDK的初始化、评论、分享和更新功能
 */
public class TapV4Helper {

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile TapV4Helper instance;

    public static TapV4Helper getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (TapV4Helper.class) {
                if (instance == null) {
                    instance = new TapV4Helper();
                }
            }
        }

        return instance;
    }

    private TapV4Helper() {

    }

    /**
     * 初始化TapTap SDK
     *
     * @param context
     */
    public void init(Context context) {
        TapTapSdkOptions options = new TapTapSdkOptions(SdkConfig.getInstance().getTapClientId(), SdkConfig.getInstance().getTapClientToken(), 0);
        // 请务必注意参数前后顺序，否则将导致功能异常
        options.setEnableLog(SdkConfig.getInstance().isDebug());
        TapTapSdk.init(context, options);
    }

    /**
     * 跳转评论
     *
     * @param activity
     * @param appId    游戏id
     */
    public void openReview(Activity activity, String appId) {
        // 如果有Tap账号登录记录，使用Tap提供接口实现，若无使用intent实现
        if (TapTapLogin.getCurrentTapAccount() != null) {
            HiLog.d("有Tap登录记录，使用Tap接口跳转");
            TapTapReview.openReview();
        } else {
            HiLog.d("无Tap登录记录，使用Intent跳转");
            try {
                // appId fills the %s of the deep link unchanged. startActivity throws when no
                // installed app handles the taptap scheme, and that sends control to the web
                // fallback below.
                String url = String.format("taptap://taptap.com/app?tab_name=review&action=post_review&app_id=%s", appId);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);

                HiLog.d("url: " + url);
            } catch (Exception e) {
                e.printStackTrace();
                HiLog.e("未安装tap应用，使用浏览器跳转");
                try {
                    String url = String.format("http://www.taptap.cn/app/%s/review", appId);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);

                    HiLog.d("url: " + url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    HiLog.d("评论跳转功能异常");

                    // Reached only when both the deep link and the web address fail to launch.
                    ToastUtil.show(activity, "请检查是否安装了TapTap应用");
                }
            }

        }
    }

    /**
     * 分享
     *
     * @param activity
     */
    public void openShare(Activity activity, String title, String contents, String hashtagIds, String groupLabelId, ArrayList<Uri> footerImageUrls, String failUrl, ShareCallback callback) {
        // build() then share() opens the share page and returns a status code rather than
        // throwing.
        int code = new TapTapShareBuilder()
                .addTitle(title)        // 标题
                .addContents(contents)  // 内容
                .addHashtagIds(hashtagIds) // hashtag
                .addGroupLabelId(groupLabelId)  // 群组
                .addFooterImageUrls(footerImageUrls)    // 小尾巴
                .addFailUrl(failUrl)
                .build()
                .share(activity);
        // 0 means the share page opened, -1 and -2 point at a missing or too old TapTap app, and
        // any other value gets the generic upgrade message. Every branch calls callback, so it
        // must be non-null.
        switch (code) {
            case 0:
                callback.result(code, "拉起TapTap分享页成功");
                break;
            case -1:
                callback.result(code, "请检查是否安装TapTap应用");
                break;
            case -2:
                callback.result(code, "TapTap版本不支持，请升级到最新版本");
                break;
            default:
                callback.result(code, "未知错误，请将TapTap升级到最新版本");
        }
    }

    /**
     * 跳转更新页面
     *
     * @param activity
     */
    public void updateGame(Activity activity) {
        // Only cancellation is overridden, so the caller learns nothing else about the update.
        TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {

            @Override
            public void onCancel() {
                HiLog.d("Tap更新被取消");
                ToastUtil.show(activity, "取消更新");
            }
        });
    }

    /**
     * code is the raw value returned by share, not a category.
     */
    public interface ShareCallback {
        void result(int code, String msg);
    }
}
