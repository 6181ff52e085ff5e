/*
 * Installs itself as the process-wide default handler for uncaught exceptions. It writes a crash
 * report file for each uncaught throwable, then passes the throwable on to the handler that was
 * installed before it. init must run first: it captures the context and the previous handler in
 * static fields, and saveCrashInformation refuses to write until hasInit is set. Each report holds
 * the crash time, package, OS and hardware details from appInfo, the thread name and the full
 * stack trace. It goes into a file named by timestamp under the app's external cache directory.
 */
package com.dalverex.Jp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class CrashHunter implements Thread.UncaughtExceptionHandler {
    /**
     * Because this flag is static, init takes effect once per process, and later calls keep the
     * first context and previous handler.
     */
    private static boolean hasInit;
    private static Context applicationContext;
    private static Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private static final String TAG           = "CrashHunter";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * This one formatter per handler instance formats both the report file name and the install
     * time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    private String appInfo() throws PackageManager.NameNotFoundException {
        PackageManager pm          = applicationContext.getPackageManager();
        // If the package lookup fails this throws NameNotFoundException. saveCrashInformation
        // catches it, leaving a report that holds only the crash time line.
        PackageInfo packageInfo = pm.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        // The Sdk version line is a fixed literal, not read from any build value.
        return "\n应用信息：" +
                        "\n应用包名：" + applicationContext.getPackageName() +
                        "\n版本名：" + packageInfo.versionName +
                        "\n版本号：" + packageInfo.versionCode +
                        "\n应用首次安装时间：" + dateFormat.format(packageInfo.firstInstallTime) +
                        "\nSdk版本：1.8.0" +
                        "\n" +

                        "\n系统信息：" +
                        "\n安卓系统版本：" + Build.VERSION.RELEASE +
                        "\n系统API版本号：" + Build.VERSION.SDK_INT +
                        "\n" +

                        "\n硬件信息：" +
                        "\n设备名称：" + Build.MODEL +
                        "\n手机厂商：" + Build.PRODUCT +
                        "\n硬件制造商：" + Build.MANUFACTURER +
                        "\n硬件名称：" + Build.FINGERPRINT +
                        "\n内核命令行中的硬件名称：" + Build.HARDWARE +
                        "\n主板名称：" + Build.BOARD +
                        "\n系统定制商：" + Build.BRAND +
                        "\n显示屏参数：" + Build.DISPLAY +
                        "\nbuild类型：" + Build.TYPE +
                        "\n支持ABI：" + Arrays.toString(Build.SUPPORTED_ABIS) +
                        "\n";
    }

    /**
     * 初始化函数入口。
     *
     * @param context context
     */
    public static void init(Context context) {
        // Without this guard, a second init would record this class's own handler as the previous
        // one. uncaughtException would then call back into itself without end.
        if (hasInit) {
            return;
        }
        applicationContext = context;
        // This is null when no default handler was set before, and uncaughtException checks for
        // that before forwarding.
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHunter());
        hasInit = true;
    }

    private void saveCrashInformation(Thread thread, Throwable throwable) {
        if (!hasInit) {
            HiLog.eu("CrashCatcher no init");
            return;
        }

        FileWriter fileWriter      = null;
        PrintWriter printWriter    = null;
        // The same timestamp names the file, so the name contains the spaces and colons of the
        // yyyy-MM-dd HH:mm:ss pattern. Two crashes in the same second write to the same file, and
        // the later one overwrites the earlier.
        String     currentTimeStr = dateFormat.format(System.currentTimeMillis());

        String crashInformation = "Crash time: " + currentTimeStr + "\n";

        // A report is written only when shared storage is mounted; otherwise the crash is only
        // logged.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File crashDir = new File(applicationContext.getExternalCacheDir(), "dalverex");
            if (!crashDir.exists()) {
                boolean mkDirRet = crashDir.mkdirs();
                // A failed mkdirs returns without writing. uncaughtException still forwards the
                // throwable afterwards.
                if (!mkDirRet) {
                    HiLog.eu("create dir ./Cache/dalverex failed");
                    return;
                }
            }

            File crashLogFile = new File(crashDir, "crash_" + currentTimeStr + ".log");

            try {
                fileWriter = new FileWriter(crashLogFile);
                printWriter = new PrintWriter(fileWriter);
                printWriter.write(crashInformation);
                printWriter.write(appInfo() + "\n");
                printWriter.write("闪退日志：\n");
                printWriter.write("Thread: " + thread.getName() + "\n");
                printWriter.write("Exception: ");
                // Writes the full stack trace, causes included, into the file after the Exception
                // label.
                throwable.printStackTrace(printWriter);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // Flushing and closing in finally makes whatever was written reach the file, even
                // when appInfo or a write threw.
                try {
                    if (printWriter != null) {
                        printWriter.flush();
                        printWriter.close();
                    }
                    if (fileWriter != null) {
                        fileWriter.flush();
                        fileWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            HiLog.eu("can't write into log file");
        }
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The report is written first, on the crashing thread, so the file exists before the
        // previous handler takes over.
        saveCrashInformation(thread, throwable);
        // 交还给原有的默认处理器
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
