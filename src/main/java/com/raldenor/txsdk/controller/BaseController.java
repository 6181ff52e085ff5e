/*
 * A shared holder whose public view fields are filled by whoever builds the start screen; the
 * helpers here null-check each view so they can be called before or without that screen. The wait
 * dialog is owned privately, at most one at a time.
 */
package com.raldenor.txsdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The application context, the main activity and its start-screen views, and the wait dialog.
 * View calls run on the main thread.
 */
public class BaseController {
    public Context context;
    public Activity main;
    public TextView txUpdate;
    public ImageView bgImage;
    public ProgressBar updateProgress;
    public Button loginBtn;
    public VideoView video;
    public RelativeLayout relativeLayout;
    public ImageView ageIcon;

    private AlertDialog waitDialog;

    /**
     * A modal dialog with the text of resId, until hideWaitDialog.
     */
    public void showWaitDialog(int resId) {
        // Any dialog already showing is dismissed first, so repeated calls replace rather than
        // stack dialogs.
        hideWaitDialog();
        // Built on main, not context, because a dialog needs an activity window;
        // setCancelable(false) means neither back nor an outside tap closes it, only
        // hideWaitDialog.
        waitDialog = new AlertDialog.Builder(main).setMessage(resId).setCancelable(false).create();
        waitDialog.show();
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            // Cleared so a second hide call does nothing.
            waitDialog = null;
        }
    }

    public void setTxUpdateText(String text) {
        if (txUpdate != null) txUpdate.setText(text);
    }

    public void hideBgImage() {
        if (bgImage != null) bgImage.setVisibility(View.INVISIBLE);
    }

    public void showBgImage() {
        if (bgImage != null) bgImage.setVisibility(View.VISIBLE);
    }
}
