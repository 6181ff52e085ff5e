/*
 * Thin wrappers over android.util.Log that write only when SdkConfig reports debug mode; otherwise
 * every call does nothing. Each level comes in up to three forms. The plain form logs the message
 * under LOG_TAG. The t form pads the caller's tag into the message under LOG_TAG. The u form logs
 * under U_TAG. The debug flag is read on every call, so a change to it applies to the next log
 * line.
 */
package com.dalverex.Jp.utils;

import android.util.Log;

import com.dalverex.Jp.config.SdkConfig;

public class HiLog {

    private static final String LOG_TAG = "HiLog";
    /**
     * A separate tag for the u variants lets their output be filtered apart from LOG_TAG.
     */
    private static final String U_TAG   = "HiL06";

    public static void d(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.d(LOG_TAG, msg);
        }
    }
    public static void dt(String tag, String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            // The caller's tag is left-aligned in a 23-character field and never cut. For example,
            // DevUtil gets 16 trailing spaces, then " >>> " and the message.
            Log.d(LOG_TAG,String.format("%-23s >>> %s", tag, msg));
        }
    }
    public static void du(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.d(U_TAG,msg);
        }
    }


    public static void e(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.e(LOG_TAG, msg);
        }
    }
    /**
     * Same layout as dt, at error level.
     */
    public static void et(String tag, String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.e(LOG_TAG,String.format("%-23s >>> %s", tag, msg));
        }
    }
    public static void eu(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.e(U_TAG,msg);
        }
    }


    public static void i(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.i(LOG_TAG, msg);
        }
    }
    /**
     * Same layout as dt, at info level.
     */
    public static void it(String tag, String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.i(LOG_TAG,String.format("%-23s >>> %s", tag, msg));
        }
    }
    public static void iu(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.i(U_TAG,msg);
        }
    }


    public static void v(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.v(LOG_TAG, msg);
        }
    }
    /**
     * Same layout as dt, at verbose level.
     */
    public static void vt(String tag, String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.v(LOG_TAG,String.format("%-23s >>> %s", tag, msg));
        }
    }
    public static void vu(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.v(U_TAG,msg);
        }
    }


    public static void w(String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.w(LOG_TAG,msg);
        }
    }
    /**
     * Same layout as dt, at warning level.
     */
    public static void wt(String tag, String msg) {
        if(SdkConfig.getInstance().isDebug()) {
            Log.w(LOG_TAG,String.format("%-23s >>> %s", tag, msg));
        }
    }
}
