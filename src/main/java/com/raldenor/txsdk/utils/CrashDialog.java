/*
 * Activity shown after a crash that displays the error text in a scrollable, selectable view.
 */
package com.raldenor.txsdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The crash screen: shows the error text passed in the "errMsg" extra.
 */
public class CrashDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Padding of 16 density-independent pixels; at density 2.0 that is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // Selectable so the trace can be copied.
        text.setTextIsSelectable(true);
        text.setText(getIntent().getStringExtra("errMsg"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
