/*
 * A pass-through step: it marks itself running, logs, and reports done without downloading
 * anything.
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.utils.MyLogger;

/**
 * Step 6, the game resources. The game loads its resources from its own pages, and no resource
 * package is named to fetch, so the step ends at once.
 */
public class ResourceController extends BaseStep {
    public void doing() {
        setState(1);
        MyLogger.i("无需更新资源");
        stepOver();
    }
}
