/* Stand-in for the CSJ ad SDK load type: play now or preload. Both load the same way here. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
