/* Stand-in for the TapTap SDK v4 share: the built share hands the post to the TapTap app. This
 * stand-in has no TapTap app, so share(Activity) answers -1 ("TapTap not installed"), which the
 * caller reports once. */
package com.taptap.sdk.share;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {

    /**
     * The content is accepted and dropped: with no TapTap app there is nothing to hand it to.
     */
    public TapTapShareBuilder addTitle(String title) {
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        return this;
    }

    public TapTapShareBuilder addFailUrl(String failUrl) {
        return this;
    }

    public Share build() {
        return new Share();
    }

    public static class Share {

        /**
         * 0 = share page opened, -1 = TapTap not installed, -2 = TapTap too old.
         */
        public int share(Activity activity) {
            return -1;
        }
    }
}
