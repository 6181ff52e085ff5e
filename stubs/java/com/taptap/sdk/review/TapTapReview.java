/* Stand-in for the TapTap SDK v4 review page. The page lives in the TapTap app, which this stand-in
 * does not have, so nothing opens. */
package com.taptap.sdk.review;

public class TapTapReview {

    public static void openReview() {
    }
}
