package com.raldenor.txsdk.controller;

import android.os.Build;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

import java.util.Arrays;

/**
 * Step 4, the CPU/ABI check: logs the device's ABIs and goes on.
 */
public class CpiAbiController implements IStepHandler {
    private int _state = 0;

    public int getState() {
        return _state;
    }

    public void setState(int s) {
        _state = s;
    }

    public void doing() {
        setState(1);
        MyLogger.i("ABI: " + Arrays.toString(Build.SUPPORTED_ABIS));
        stepOver();
    }

    private void stepOver() {
        setState(2);
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }
}
