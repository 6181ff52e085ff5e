/* Stand-in for the TapTap SDK v4 review page: opens the game's review tab in the TapTap app through
 * a taptap:// link, from the context given to TapTapSdk.init. Nothing opens when no app takes it. */
package com.taptap.sdk.review;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapReview {

    public static void openReview() {
        Context context = TapTapSdk.getContext();
        Intent review = new Intent(Intent.ACTION_VIEW,
                Uri.parse("taptap://taptap.com/app?tab_name=review&package_name=" + context.getPackageName()));
        try {
            context.startActivity(review.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("TapTapReview", "no app takes " + review.getData(), e);
        }
    }
}
