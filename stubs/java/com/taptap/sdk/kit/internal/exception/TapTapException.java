/* Stand-in for the TapTap SDK v4 error passed to TapTapCallback.onFail. */
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {

    public TapTapException(String message) {
        super(message);
    }
}
