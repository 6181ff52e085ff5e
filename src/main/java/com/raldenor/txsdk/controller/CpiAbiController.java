/*
 * Another pass-through step: it only logs Build.SUPPORTED_ABIS, most preferred first, and reports
 * done.
 */
package com.raldenor.txsdk.controller;

import android.os.Build;

import com.raldenor.txsdk.utils.MyLogger;

import java.util.Arrays;

/**
 * Step 4, the CPU/ABI check: logs the device's ABIs and goes on.
 */
public class CpiAbiController extends BaseStep {
    public void doing() {
        setState(1);
        MyLogger.i("ABI: " + Arrays.toString(Build.SUPPORTED_ABIS));
        stepOver();
    }
}
