/*
 * Shows a short toast on the given Activity's UI thread; empty text is ignored.
 */
package com.dalverex.Jp.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    public static void show(final Activity activity, final String text) {
        if ("".equals(text)) return;
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
