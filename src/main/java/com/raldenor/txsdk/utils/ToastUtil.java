/*
 * Shows toasts from anywhere once initialize has stored the application.
 */
package com.raldenor.txsdk.utils;

import android.app.Application;
import android.widget.Toast;

/**
 * Toasts through the application context, so they outlive the activity that asked for them.
 */
public class ToastUtil {
    private static Application app;

    public static void initialize(Application application) {
        app = application;
    }

    public static void show(String text) {
        show(text, false);
    }

    public static void show(String text, boolean isLong) {
        // Before initialize, show silently does nothing.
        if (app == null) return;
        Toast.makeText(app, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
