/*
 * Static session state: currUser is private and nothing in this class assigns it, so getCurrUser
 * returns null; signInState starts false and is public for others to set.
 */
package com.raldenor.txsdk.controller;

import android.os.Bundle;

/**
 * The framework's own account session. This app signs in through the third-party SDK, so nothing
 * signs in here and step 8 ends without it (RaldenorLoginController.txLogin).
 */
public class RaldenorLoginManager {
    public static boolean signInState = false;
    private static Bundle currUser = null;

    public static Bundle getCurrUser() {
        return currUser;
    }
}
