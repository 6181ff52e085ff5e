/* Stand-in for the CSJ ad SDK privacy controller: the game overrides what it wants to hand over.
 * The stand-in reads none of it. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public String getDevOaid() {
        return null;
    }
}
