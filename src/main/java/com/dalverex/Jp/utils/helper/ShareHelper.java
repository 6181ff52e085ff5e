/*
 * Opens QQ or WeChat share screens directly by component name for a list of image URIs or one text
 * string, and returns a ShareCode status instead of using a callback. Both methods check for empty
 * input first, then the share type, then start a chooser around the explicit intent. Any exception
 * from building or starting that intent is returned as a startup failure. The singleton holds no
 * state.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.utils.HiLog;

import java.util.ArrayList;

public class ShareHelper {

    private static volatile ShareHelper instance;
    private static final String TAG = "ShareHelper";

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 回调状态：
     * 成功：0
     * shareType不支持：-1
     * 分享图片为空：-2
     * 跳转失败：-3
     */
    public int shareImagesNatively(Activity activity, ArrayList<Uri> uris, int shareType) {
        // Empty input is checked before the share type, so an empty list with an unsupported type
        // returns ERROR_EMPTY.
        if (uris == null || uris.isEmpty()) {
            HiLog.dt(TAG, "分享的图片为空");
            return DalverexCode.ShareCode.ERROR_EMPTY;
        }
        String packageName;
        String className;
        // Only these two share types are supported; each maps to a fixed package and activity
        // class.
        if (shareType == DalverexCode.ShareCode.TYPE_QQ_MESSAGE) {
            packageName = "com.tencent.mobileqq";
            className = "com.tencent.mobileqq.activity.JumpActivity";
        } else if (shareType == DalverexCode.ShareCode.TYPE_WX_MESSAGE) {
            packageName = "com.tencent.mm";
            className = "com.tencent.mm.ui.tools.ShareImgUI";
        } else {
            HiLog.dt(TAG, "不支持的分享类型");
            return DalverexCode.ShareCode.ERROR_UNSUPPORTED_TYPE;
        }
        try {
            ComponentName comp = new ComponentName(packageName, className);
            Intent intent = new Intent();
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Starting an activity that is not installed throws, and the catch maps that to
            // ERROR_STARTUP_FAILED; SUCCESS means only that the chooser was launched, not that
            // anything was shared.
            activity.startActivity(Intent.createChooser(intent, "图片分享"));
        } catch (Exception e) {
            e.printStackTrace();
            HiLog.dt(TAG, "分享跳转失败: " + e.getMessage());
            return DalverexCode.ShareCode.ERROR_STARTUP_FAILED;
        }
        HiLog.dt(TAG, "分享跳转成功");
        return DalverexCode.ShareCode.SUCCESS;
    }

    /**
     * 回调状态：
     * 成功：0
     * shareType不支持：-1
     * 分享文本为空：-2
     * 跳转失败：-3
     */
    public int shareTextNatively(Activity activity, String content, int shareType) {
        // Null or "" returns ERROR_EMPTY; whitespace-only text is still shared.
        if (TextUtils.isEmpty(content)) {
            HiLog.dt(TAG, "分享的文本为空");
            return DalverexCode.ShareCode.ERROR_EMPTY;
        }
        String packageName;
        String className;
        if (shareType == DalverexCode.ShareCode.TYPE_QQ_MESSAGE) {
            packageName = "com.tencent.mobileqq";
            className = "com.tencent.mobileqq.activity.JumpActivity";
        } else if (shareType == DalverexCode.ShareCode.TYPE_WX_MESSAGE) {
            packageName = "com.tencent.mm";
            // The text path targets the same WeChat activity as the image path.
            className = "com.tencent.mm.ui.tools.ShareImgUI";
        } else {
            HiLog.dt(TAG, "不支持的分享类型");
            return DalverexCode.ShareCode.ERROR_UNSUPPORTED_TYPE;
        }
        try {
            ComponentName comp = new ComponentName(packageName, className);
            Intent intent = new Intent();
            intent.setComponent(comp);
            // A single text item uses ACTION_SEND, where the image path uses ACTION_SEND_MULTIPLE
            // for the URI list.
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            e.printStackTrace();
            HiLog.dt(TAG, "分享跳转失败: " + e.getMessage());
            return DalverexCode.ShareCode.ERROR_STARTUP_FAILED;
        }
        HiLog.dt(TAG, "分享跳转成功");
        return DalverexCode.ShareCode.SUCCESS;
    }

}
