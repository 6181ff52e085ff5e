/*
 * Every log call writes to logcat, appends a timestamped line to an in-memory list and passes the
 * line to RaldenorSDK.appendDebugText; saveLogArr later drains that list into the session file, so
 * lines live only in memory until it is called.
 */
package com.raldenor.txsdk.utils;

import android.util.Log;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.res.ResPath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Logs to logcat, keeps each line for the log file and the debug float logo. saveLogArr appends the
 * kept lines to this session's file, ResPath.getLogFilePath()/&lt;uniqueId&gt;_&lt;start seconds&gt;.log,
 * the name that LogFileManager parses.
 */
public class MyLogger {
    private static final String TAG = "RaldenorSDK";
    /**
     * Shared between logging threads and saveLogArr, hence every access is inside
     * synchronized(logArr).
     */
    private static final List<String> logArr = new ArrayList<>();

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep("I", tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
        keep("D", TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
        keep("E", TAG, msg);
    }

    private static void keep(String level, String tag, String msg) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Line layout: time, space, level letter, '/', tag, ': ', message; level E with the
        // default tag gives "<time> E/RaldenorSDK: <msg>".
        String line = time + " " + level + "/" + tag + ": " + msg;
        synchronized (logArr) {
            logArr.add(line);
        }
        RaldenorSDK.ins().appendDebugText(line);
    }

    /**
     * Appends the kept lines to this session's log file and forgets them.
     */
    public static void saveLogArr() {
        List<String> lines;
        synchronized (logArr) {
            if (logArr.isEmpty()) return;
            // Copying and clearing under the lock lets logging continue while the file is written;
            // if the write fails, those lines are lost.
            lines = new ArrayList<>(logArr);
            logArr.clear();
        }
        RaldenorSDK sdk = RaldenorSDK.ins();
        String name = CCIDUtils.getUniqueId(sdk.base.context) + "_" + sdk.startTimestamp + ".log";
        File file = new File(ResPath.getLogFilePath(), name);
        // Opened in append mode, so repeated saves in one session add to the same file.
        try (FileWriter w = new FileWriter(file, true)) {
            for (String line : lines) {
                w.write(line);
                w.write('\n');
            }
        } catch (IOException ex) {
            Log.e(TAG, "saveLogArr failed: " + ex.getMessage());
        }
    }
}
