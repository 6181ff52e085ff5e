/*
 * Gives views press feedback by scaling them on touch, without taking over their clicks.
 */
package com.dalverex.Jp.utils;

import android.view.MotionEvent;
import android.view.View;

public class AnimationUtil {

    /**
     * 按下时缩放到 scale，抬起或取消时还原。触摸事件不被消费（返回 false），所以在它之前或之后设置的
     * 点击监听照常生效；重复调用只是替换同一个触摸监听。
     */
    public static void click(final float scale, View... views) {
        for (final View view : views) {
            // Null entries in the varargs are skipped, so callers may pass views that were not
            // found.
            if (view == null) {
                continue;
            }
            view.setOnTouchListener((v, event) -> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each animation starts from the view's present scale, so a release during
                        // the press animation reverses smoothly; a scale of 0.9 shrinks the view
                        // to 90% about its pivot, the center by default.
                        v.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
    }
}
