package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step 3, the app update check. AUTO_UPDATE_URL is only shown in the debug package info and no
 * update answer is named, so the step ends at once.
 */
public class UpdateController implements IStepHandler {
    private int _state = 0;

    public int getState() {
        return _state;
    }

    public void setState(int s) {
        _state = s;
    }

    public void doing() {
        setState(1);
        MyLogger.i("无需更新");
        stepOver();
    }

    private void stepOver() {
        setState(2);
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }
}
