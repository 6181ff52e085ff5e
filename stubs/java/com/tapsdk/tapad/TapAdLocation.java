/* Stand-in for the TapAD SDK location value handed over by TapAdCustomController (unused). */
package com.tapsdk.tapad;

public class TapAdLocation {

    public TapAdLocation(double longitude, double latitude, double accuracy) {
    }
}
