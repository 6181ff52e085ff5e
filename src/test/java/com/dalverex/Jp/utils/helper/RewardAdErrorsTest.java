/*
 * Checks the error text RewardAdManagerTest.openRewardAd returns for each reward-ad failure,
 * starting the game again for each case with its own ad settings. Because the ad helpers keep
 * their first config for the whole process, this class runs in its own JVM. startWith sets the
 * keys, restarts the app, waits for the config and then restores the earlier settings.
 */
package com.dalverex.Jp.utils.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import player.Game;
import player.Screen;

/** In a JVM of its own: the ad helpers keep what the first config set up for the whole process. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdErrorsTest {

    /** Starts the game again with these ad settings, until its ad config has loaded. */
    private static Activity startWith(String... keyValues) {
        // Copies the settings so the ad keys changed below are put back once the game has read
        // them.
        Map<String, String> before = new HashMap<>(Game.server().settings());
        for (int i = 0; i < keyValues.length; i += 2) {
            Game.server().settings().put(keyValues[i], keyValues[i + 1]);
        }
        // The previous game is closed first so the new start reads the changed settings.
        Screen.close();
        Game.start();
        // Three seconds of idle is the time given for the ad config to load before the game is
        // returned.
        Screen.idle(3000);
        Game.server().settings().putAll(before);
        return Screen.top();
    }

    @Test
    public void noNetworkIs104AFailedTapLoad102APlayOnAClosingActivity101AndABadConfig105() {
        assertEquals("error 104", RewardAdManagerTest.openRewardAd(startWith("tap.open", "0", "csj.open", "0")));
        assertEquals("error 102", RewardAdManagerTest.openRewardAd(startWith("csj.open", "0", "tap.withSpaceId", "0")));
        Activity closing = startWith("csj.open", "0");
        // The activity is finished before the ad is asked for, which is the closing-activity case
        // that gives 101.
        closing.finish();
        assertEquals("error 101", RewardAdManagerTest.openRewardAd(closing));
        // A weight that is not a number, "fifty", is the bad config that gives 105.
        assertEquals("error 105", RewardAdManagerTest.openRewardAd(startWith("tap.weight", "fifty")));
    }
}
