/*
 * The process-level entry that runs before any activity and hands the package's identity to
 * RaldenorSDK once per process.
 */
package com.raldenor.fr01.qysh4;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * Starts the framework (settings, logs, toasts) with the app's id, version and debug flag from its
 * package info.
 */
public class Qysh4Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // These defaults are what the SDK receives if the package lookup throws: code 0 and an
        // empty name.
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        // The flag reflects the debuggable attribute of the installed build's manifest, not a
        // compile-time constant.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Called after super.onCreate so the Application is fully set up before it is passed on.
        RaldenorSDK.ins().initApplication(this, getPackageName(), versionCode, versionName, isDebug);
    }
}
