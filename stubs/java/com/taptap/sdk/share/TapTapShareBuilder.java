/* Stand-in for the TapTap SDK v4 share: the built share hands the post to the TapTap app as a
 * taptap:// link whose query holds the content. share(Activity) answers 0 when an app took it and
 * -1 ("TapTap not installed") when none did. */
package com.taptap.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {

    private final Uri.Builder post = Uri.parse("taptap://taptap.com/share").buildUpon();

    public TapTapShareBuilder addTitle(String title) {
        post.appendQueryParameter("title", title);
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        post.appendQueryParameter("contents", contents);
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        post.appendQueryParameter("hashtag_ids", hashtagIds);
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        post.appendQueryParameter("group_label_id", groupLabelId);
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        for (Uri image : footerImageUrls) {
            post.appendQueryParameter("footer_image_url", image.toString());
        }
        return this;
    }

    public TapTapShareBuilder addFailUrl(String failUrl) {
        post.appendQueryParameter("fail_url", failUrl);
        return this;
    }

    public Share build() {
        return new Share(post.build());
    }

    public static class Share {

        private final Uri post;

        Share(Uri post) {
            this.post = post;
        }

        /**
         * 0 = share page opened, -1 = TapTap not installed, -2 = TapTap too old.
         */
        public int share(Activity activity) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, post));
                return 0;
            } catch (ActivityNotFoundException e) {
                return -1;
            }
        }
    }
}
