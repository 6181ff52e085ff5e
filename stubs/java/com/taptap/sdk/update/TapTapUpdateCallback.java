/* Stand-in for the TapTap SDK v4 update callback: told when the update through TapTap is not made. */
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {

    void onCancel();
}
