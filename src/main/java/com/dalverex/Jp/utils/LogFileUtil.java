/*
 * Writes timestamped log lines to game_sdk.log in a "dalverex" folder under the app's external
 * cache directory. init must succeed once before writeLog2File does anything. It deletes any old
 * log, so each process starts a fresh file, and it records success in the shared static flag and
 * file. writeLog2File then appends only while SdkConfig reports debug mode.
 */
package com.dalverex.Jp.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalverex.Jp.config.SdkConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class LogFileUtil {

    private static final String TAG = "dalverex_sdk";
    private static boolean hasInit = false;

    private static File logFile = null;

    /**
     * Fields are not zero-padded, so 9:05:03 prints as "9:5:3". The trailing tab separates the
     * timestamp from the level.
     */
    private static String getCurrentTime() {
        return Calendar.getInstance().get(Calendar.YEAR)
                + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1)
                + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                + " " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                + ":" + Calendar.getInstance().get(Calendar.MINUTE)
                + ":" + Calendar.getInstance().get(Calendar.SECOND) + "\t";
    }

    public static boolean hasInitialized() {
        return hasInit;
    }

    public static boolean init(Context context) {
        // Repeat calls after a success return at once, so the file is deleted only on the first
        // successful init in a process.
        if (hasInit) return true;

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.d(TAG, "can't write game_sdk.log");
            return false;
        }

        File parentDirectory = new File(context.getExternalCacheDir(), "dalverex");
        if (!parentDirectory.exists()) {
            if (!parentDirectory.mkdirs()) {
                Log.e(TAG, "create dir ./Cache/dalverex failed");
                return false;
            }
        }

        try {
            logFile = new File(parentDirectory, "game_sdk.log");
            if (logFile.exists()) {
                logFile.delete();
            }
            // Returns false without setting hasInit if the file can't be created or an exception
            // occurs, and later writes are then ignored.
            if (logFile.createNewFile()) {
                Log.d(TAG, "create game_sdk.log success");
                hasInit = true;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void writeLog2File(String level, String message) {
        if (!SdkConfig.getInstance().isDebug()) {
            return;
        }

        if (!hasInit || logFile == null) return;

        // Blank or whitespace-only messages are skipped; a null message would throw here.
        if ("".equals(message.trim())) return;

        FileWriter logWriter = null;
        try {
            // Opens the file in append mode on each call and closes it in finally, so no handle
            // stays open between writes. Each entry starts on a new line.
            logWriter = new FileWriter(logFile, true);
            logWriter.write("\n");
            logWriter.write(getCurrentTime() + level + "\t" + message);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (logWriter != null) {
                try {
                    logWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
