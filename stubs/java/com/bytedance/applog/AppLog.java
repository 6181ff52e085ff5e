/* Stand-in for the ByteDance AppLog analytics SDK. init and every game event
 * (game.GameReportHelper) are recorded in EVENTS, in order, as "method:arg1,arg2", for a test to
 * read; nothing is sent. */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Nothing is sent, so there is nothing to encrypt or compress.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        EVENTS.add("init:" + config.appId + "," + config.channel);
    }
}
