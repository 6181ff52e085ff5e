/* Stand-in for the TapTap SDK v4 in-store update. The update would be made by the TapTap app, which
 * this stand-in does not have, so it reports onCancel on the main thread. */
package com.taptap.sdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapTapUpdate {

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onCancel);
    }
}
