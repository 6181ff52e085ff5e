/*
 * Builds paths to the framework's own folders, creating them on demand.
 */
package com.raldenor.txsdk.res;

import com.raldenor.txsdk.RaldenorSDK;

import java.io.File;

/**
 * Folders the framework writes to, under the app's private files folder.
 */
public class ResPath {

    /**
     * The log folder, made when missing.
     */
    public static String getLogFilePath() {
        File dir = new File(RaldenorSDK.ins().base.context.getFilesDir(), "logs");
        // The result of mkdirs is ignored, so the path comes back even if the folder could not be
        // made.
        dir.mkdirs();
        return dir.getPath();
    }
}
