/* Stand-in for the TapTap SDK v4 core options: the client id the game is registered under. */
package com.taptap.sdk.core;

public class TapTapSdkOptions {

    private final String clientId;

    /**
     * The token, the region and the log flag change nothing in the stand-in.
     */
    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
    }

    public void setEnableLog(boolean enableLog) {
    }

    public String getClientId() {
        return clientId;
    }
}
