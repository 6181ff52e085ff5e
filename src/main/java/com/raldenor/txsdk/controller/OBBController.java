/*
 * A pass-through step that only logs and reports done, without looking for any expansion file.
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step 5, the OBB expansion file. This app ships none, so the step ends at once.
 */
public class OBBController extends BaseStep {
    public void doing() {
        setState(1);
        MyLogger.i("无OBB文件");
        stepOver();
    }
}
