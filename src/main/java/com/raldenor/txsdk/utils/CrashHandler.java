/*
 * init sets one shared CrashHandler as the default uncaught exception handler and remembers the
 * handler it displaced; every crash then flows through uncaughtException, which writes and flushes
 * the log before passing control on.
 */
package com.raldenor.txsdk.utils;

import android.app.Application;
import android.content.Context;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.ThirdSDKController;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: the error text goes to the log file and the third-party proxy, then
 * to the listener (which shows CrashDialog). Without a listener the previous handler takes over.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface UpdateErrorInfoListener {
        void onUpdateErrorInfo(String errinfo);
    }

    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * Handler in place before init, or null if there was none.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private UpdateErrorInfoListener listener;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Application application, UpdateErrorInfoListener l) {
        listener = l;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when this handler is already installed keeps defaultHandler from pointing at
        // itself, which would make a repeated init recurse forever on a crash.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String errinfo = sw.toString();
        MyLogger.e(errinfo);
        // Flushes the kept log lines, trace included, so the trace reaches the session file before
        // control passes on.
        MyLogger.saveLogArr();
        ThirdSDKController third = RaldenorSDK.ins().third;
        if (third != null && third.proxy != null) {
            third.proxy.reportCrash(ex);
        }
        // Only one of the two runs; with a listener set, the previous handler is never called.
        if (listener != null) {
            listener.onUpdateErrorInfo(errinfo);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
