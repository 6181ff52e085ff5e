/* Stand-in for the Reyun Tracking SDK init parameters (see Tracking). */
package com.reyun.tracking.sdk;

public class InitParameters {

    public String appKey;
    public String channelId;
}
