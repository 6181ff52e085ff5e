/*
 * Built only through Builder.show, which constructs the overlay and makes it visible; that must
 * happen on the main thread, since the constructor adds a full-size FrameLayout layer to
 * android.R.id.content holding a half-height console and the logo. The console starts hidden and
 * the logo's click toggles it. appendLogText posts text onto the console through a main-looper
 * handler, so producers on any thread end up appending on the main thread in posting order.
 */
package com.raldenor.txsdk.debugtool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorSDK;

/**
 * The debug float logo: a logo over the activity's content at the left (location 1) or right
 * edge; a tap on it opens or closes the console with the package info and the log lines.
 */
public class FloatLogo {
    /**
     * Bound to the main looper so appendLogText can post from background threads.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final FrameLayout layer;
    private final ScrollView console;
    private final TextView logText;

    private FloatLogo(Builder b) {
        Activity activity = b.activity;
        // Density turns dp into pixels: at density 2.0 the 56 dp logo is 112 px and the padding 12
        // px.
        float dp = activity.getResources().getDisplayMetrics().density;
        layer = new FrameLayout(activity);

        console = new ScrollView(activity);
        console.setBackgroundColor(0xCC000000);
        logText = new TextView(activity);
        logText.setTextColor(Color.WHITE);
        logText.setTextSize(10);
        // The console opens with the SDK's package info followed by a newline, and log lines are
        // appended after it.
        logText.setText(RaldenorSDK.ins().getPackageInfo() + "\n");
        console.addView(logText);
        console.setVisibility(View.GONE);
        // Half the display height in pixels, pinned to the bottom; for example a 1080 px tall
        // display gives a 540 px console.
        layer.addView(console, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 2, Gravity.BOTTOM));

        ImageView logo = new ImageView(activity);
        // A fixed resource id lets other code find the logo view in the activity's hierarchy.
        logo.setId(R.id.float_logo);
        logo.setImageBitmap(b.logo);
        int pad = (int) (6 * dp);
        logo.setPadding(pad, pad, pad, pad);
        // Without drawCircleMenuBg the logo has no background and backColor is not applied.
        if (b.drawCircleBg) {
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(b.backColor);
            logo.setBackground(circle);
        }
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling between VISIBLE and GONE, so the hidden console takes no layout space
                // and receives no touches.
                console.setVisibility(console.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        int size = (int) (56 * dp);
        // Any location other than 1 puts the logo on the right; either side is vertically
        // centered.
        int side = b.location == 1 ? Gravity.LEFT : Gravity.RIGHT;
        layer.addView(logo, new FrameLayout.LayoutParams(size, size, side | Gravity.CENTER_VERTICAL));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added last, the layer is drawn above the activity's own views; it handles no touches
        // itself, so taps outside the logo and an open console reach the views below.
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        layer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole layer, logo and console alike; a later show restores whatever visibility the
     * console had.
     */
    public void hide() {
        layer.setVisibility(View.GONE);
    }

    /**
     * Adds a line to the console; it may be called from any thread.
     */
    public void appendLogText(final String text) {
        // Posting rather than appending directly keeps TextView access on the main thread; the
        // console does not scroll itself to the newest line.
        ui.post(new Runnable() {
            @Override
            public void run() {
                logText.append(text + "\n");
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean drawCircleBg;
        /**
         * Defaults are a light gray circle color and the left edge; a logo left unset is null,
         * which gives an empty ImageView.
         */
        private int backColor = Color.LTGRAY;
        private int location = 1;

        public Builder withActivity(Activity a) {
            activity = a;
            return this;
        }

        public Builder logo(Bitmap bitmap) {
            logo = bitmap;
            return this;
        }

        public Builder drawCircleMenuBg(boolean draw) {
            drawCircleBg = draw;
            return this;
        }

        public Builder backMenuColor(int color) {
            backColor = color;
            return this;
        }

        public Builder defaultLocation(int loc) {
            location = loc;
            return this;
        }

        /**
         * This builder attaches the view immediately rather than only building it; withActivity
         * must have been called, as the constructor reads the activity's resources and content
         * view.
         */
        public FloatLogo show() {
            FloatLogo f = new FloatLogo(this);
            f.show();
            return f;
        }
    }
}
