/* Stand-in for the TapAD SDK ad request: the ad space to load from (see TapAdSdk). */
package com.tapsdk.tapad;

public class AdRequest {

    final int spaceId;

    private AdRequest(int spaceId) {
        this.spaceId = spaceId;
    }

    public static class Builder {

        private int spaceId;

        public Builder withSpaceId(int spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(spaceId);
        }
    }
}
