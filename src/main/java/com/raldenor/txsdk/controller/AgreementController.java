/*
 * A step that does no work: it marks itself running, logs, and at once reports done, so the step
 * list simply moves on.
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step 1, the user agreement. The player consents in the launcher (the SDK's splash) before
 * MainActivity starts, so the step ends at once.
 */
public class AgreementController extends BaseStep {
    public void doing() {
        setState(1);
        MyLogger.i("协议已在启动页同意");
        stepOver();
    }
}
