/*
 * A pass-through step that makes no network request: it logs, then reports done at once.
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step 3, the app update check. AUTO_UPDATE_URL is only shown in the debug package info and no
 * update answer is named, so the step ends at once.
 */
public class UpdateController extends BaseStep {
    public void doing() {
        setState(1);
        MyLogger.i("无需更新");
        stepOver();
    }
}
