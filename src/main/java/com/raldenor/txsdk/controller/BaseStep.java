/*
 * The shared base of the step classes: subclasses implement doing, hold their state here and call
 * stepOver when finished.
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * A start-up step's state, and its end: state 2, then MSG_STEP_OVER runs the next step.
 */
public abstract class BaseStep implements IStepHandler {
    /**
     * Starts at 0, so a new step reads as not started.
     */
    private int _state = 0;

    public int getState() {
        return _state;
    }

    public void setState(int s) {
        _state = s;
    }

    protected void stepOver() {
        setState(2);
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }
}
