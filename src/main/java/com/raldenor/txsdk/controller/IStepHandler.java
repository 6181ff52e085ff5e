/*
 * The contract StepController drives: it reads getState to decide whether the current step may be
 * left.
 */
package com.raldenor.txsdk.controller;

/**
 * One start-up step. State 0 = not started, 1 = running, 2 = done. doing() starts the step; a step
 * whose work is done sets state 2 and sends RaldenorSDK.MSG_STEP_OVER, which runs the next step.
 */
public interface IStepHandler {
    void doing();

    int getState();

    void setState(int s);
}
