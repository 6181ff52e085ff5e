/*
 * assistActivity attaches one instance to the activity's first content child; the global layout
 * listener then calls resize on every layout pass, and resize changes the height only when the
 * visible bottom edge moves.
 */
package com.raldenor.txsdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity adjustResize does not shrink the content when the soft keyboard opens,
 * so this sets the content's height to the visible part of the window on each layout change.
 */
public class SoftHideKeyBoardUtil {
    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content == null) return;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        // The visible frame's bottom edge is used as the height: a 1920 px window with an 800 px
        // keyboard gives 1120.
        int usableHeight = r.bottom;
        // Skipping unchanged heights keeps requestLayout from setting off layout passes without
        // end; the first pass always applies, since the field starts at 0.
        if (usableHeight == usableHeightPrevious || usableHeight <= 0) return;
        content.getLayoutParams().height = usableHeight;
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
