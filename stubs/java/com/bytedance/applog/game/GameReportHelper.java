/* Stand-in for the ByteDance AppLog game events: each is recorded in AppLog.EVENTS. */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        // The real SDK uploads this purchase event, but this stub only keeps this string.
        AppLog.EVENTS.add("onEventPurchase:" + type + "," + name + "," + id + "," + num + "," + channel
                + "," + currency + "," + success + "," + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.EVENTS.add("onEventRegister:" + method + "," + success);
    }
}
