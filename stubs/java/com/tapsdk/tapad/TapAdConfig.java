/* Stand-in for the TapAD SDK config (see TapAdSdk). Only the media id is checked by the stand-in;
 * the other settings are accepted and not used. */
package com.tapsdk.tapad;

public class TapAdConfig {

    final long mediaId;

    private TapAdConfig(long mediaId) {
        this.mediaId = mediaId;
    }

    public static class Builder {

        private long mediaId;

        public Builder withMediaId(long mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            return this;
        }

        public Builder withTapClientId(String tapClientId) {
            return this;
        }

        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            return this;
        }

        public Builder withCustomController(TapAdCustomController controller) {
            return this;
        }

        public TapAdConfig build() {
            return new TapAdConfig(mediaId);
        }
    }
}
