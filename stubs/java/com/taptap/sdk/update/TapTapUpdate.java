/* Stand-in for the TapTap SDK v4 in-store update: opens the game's page in the TapTap app, which
 * makes the update. onCancel is reported on the main thread only when no app takes the link. */
package com.taptap.sdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class TapTapUpdate {

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("taptap://taptap.com/app?package_name=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            new Handler(Looper.getMainLooper()).post(callback::onCancel);
        }
    }
}
