/*
 * Static helpers that switch a dialog or activity window to full screen with the system bars
 * hidden, plus an orientation check. Both full-screen methods share one set of immersive flags;
 * they differ only in that the dialog variant also clears the window background and stretches the
 * window to the screen.
 */
package com.dalverex.Jp.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * IMMERSIVE_STICKY lets a swipe show the bars briefly and hide them again without clearing the
     * flags; the LAYOUT flags lay content out as if the bars were absent, so it does not jump when
     * they appear.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * 弹窗全屏：无标题、透明背景、铺满屏幕并隐藏系统栏。须在 setContentView 之前调用。
     */
    public static void setDialogFullScreen(Window window) {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dialog window wraps its content by default; MATCH_PARENT in both directions makes it
        // cover the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Activity 全屏：无标题并隐藏状态栏和导航栏。须在 setContentView 之前调用。
     */
    public static void setActivityFullScreen(Window window) {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Only the current configuration is compared, so a square or undefined orientation counts as
     * not landscape.
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
