/* Stand-in for the TapTap SDK v4 signed-in account: a display name and the app-scoped open id. */
package com.taptap.sdk.login;

public class TapTapAccount {

    private final String name;
    private final String openId;

    TapTapAccount(String name, String openId) {
        this.name = name;
        this.openId = openId;
    }

    public String getName() {
        return name;
    }

    public String getOpenId() {
        return openId;
    }
}
