package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step 1, the user agreement. The player consents in the launcher (the SDK's splash) before
 * MainActivity starts, so the step ends at once.
 */
public class AgreementController implements IStepHandler {
    private int _state = 0;

    public int getState() {
        return _state;
    }

    public void setState(int s) {
        _state = s;
    }

    public void doing() {
        setState(1);
        MyLogger.i("协议已在启动页同意");
        stepOver();
    }

    private void stepOver() {
        setState(2);
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }
}
