/*
 * Turns gestures on the main activity into showing and hiding the debug float logo through
 * RaldenorSDK.
 */
package com.raldenor.txsdk.debugtool;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * The debug tool's gestures on the main activity: a long press shows the float logo, a double tap
 * hides it.
 */
public class TxGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public void onLongPress(MotionEvent e) {
        RaldenorSDK.ins().showFloatView();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        RaldenorSDK.ins().hideFloatView();
        // Returning false reports the double tap as not consumed.
        return false;
    }
}
