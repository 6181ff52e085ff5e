package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step 6, the game resources. The game loads its resources from its own pages, and no resource
 * package is named to fetch, so the step ends at once.
 */
public class ResourceController implements IStepHandler {
    private int _state = 0;

    public int getState() {
        return _state;
    }

    public void setState(int s) {
        _state = s;
    }

    public void doing() {
        setState(1);
        MyLogger.i("无需更新资源");
        stepOver();
    }

    private void stepOver() {
        setState(2);
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }
}
