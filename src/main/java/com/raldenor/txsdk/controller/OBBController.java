package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step 5, the OBB expansion file. This app ships none, so the step ends at once.
 */
public class OBBController implements IStepHandler {
    private int _state = 0;

    public int getState() {
        return _state;
    }

    public void setState(int s) {
        _state = s;
    }

    public void doing() {
        setState(1);
        MyLogger.i("无OBB文件");
        stepOver();
    }

    private void stepOver() {
        setState(2);
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }
}
