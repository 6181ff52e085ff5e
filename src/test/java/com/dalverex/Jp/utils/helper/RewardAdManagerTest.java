/*
 * Drives rewarded ads end to end through DalverexSDK.openRewardAd on a signed-in game. It checks
 * which source served each ad by reading the counters the SDK keeps in the AdMemory preferences.
 * Each test edits the JVM-wide server settings (tap.weight, csj.adId, tap.withSpaceId) before
 * starting the game and restores them in a finally block, because Game.server() is one object for
 * every test, and a leaked value would change every later one. Heard turns listener callbacks into
 * one string, so a whole ad run compares in a single assertion.
 */
package com.dalverex.Jp.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.ui.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import player.Game;
import player.Screen;
import player.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    /** What a game's RewardAdListener hears, in order. */
    static class Heard implements RewardAdListener {
        /**
         * Each callback appends a fixed token, so a full run reads "show reward close"; an error
         * keeps only its code and has no trailing space, for example "error 102".
         */
        final StringBuilder events = new StringBuilder();

        @Override
        public void onError(int code, String msg) {
            events.append("error ").append(code);
        }

        @Override
        public void onAdShow() {
            events.append("show ");
        }

        @Override
        public void onAdClick() {
            events.append("click ");
        }

        @Override
        public void onRewardArrived() {
            events.append("reward ");
        }

        @Override
        public void onAdClose() {
            events.append("close");
        }

        @Override
        public void onSkip() {
            events.append("skip ");
        }
    }

    /**
     * Opens one ad and waits for a close or error token. The boolean from Screen.waitFor is not
     * checked, so a run that never finishes returns its partial events and fails in the caller's
     * assertEquals instead.
     */
    static String openRewardAd(Activity activity) {
        Heard heard = new Heard();
        DalverexSDK.getInstance().openRewardAd(activity, heard);
        Screen.waitFor(() -> heard.events.indexOf("close") >= 0 || heard.events.indexOf("error") >= 0, 5000);
        return heard.events.toString();
    }

    private static int tapShows() {
        // The default of 0 makes a fresh install read as no shows counted under tap_call_time.
        SharedPreferences memory = Screen.top().getSharedPreferences("AdMemory", 0);
        return memory.getInt("tap_call_time", 0);
    }

    @After
    public void closeTheGame() {
        Screen.close();
    }

    @Test
    public void theFirstAdComesFromCsjThenTapTakesItsWeightedShareAndEachShowsRewardsAndCloses() {
        SignedIn.start("13400000001", null);
        SignedIn.enterServer();
        Screen.idle(500);
        // The three runs trace the source choice: the first leaves tap_call_time at 0, the second
        // raises it to 1, the third leaves it at 1, and all_call_time then reads 2.
        assertEquals("show reward close", openRewardAd(Screen.top()));
        assertEquals("minCsjTimes 1: CSJ first", 0, tapShows());
        assertEquals("show reward close", openRewardAd(Screen.top()));
        assertEquals("then Tap, none shown today", 1, tapShows());
        assertEquals("show reward close", openRewardAd(Screen.top()));
        assertEquals("Tap has its 50 of 100", 1, tapShows());
        assertEquals(2, Screen.top().getSharedPreferences("AdMemory", 0).getInt("all_call_time", 0));
    }

    @Test
    public void aCsjAdThatFailsToLoadFallsBackToTap() {
        // With tap.weight 0 the tap source is never picked by weight, and csj.adId names a slot
        // that cannot load, so a tap count of 1 can only come from the fallback.
        Game.server().settings().put("tap.weight", "0");
        Game.server().settings().put("csj.adId", "no-such-slot");
        try {
            Game.start();
            assertTrue(Screen.waitFor(() -> Screen.find("et_phone") != null, 10000));
        } finally {
            // The values are restored once the login panel is up; the ad run below relies on what
            // the game took in at start.
            Game.server().settings().put("tap.weight", "50");
            Game.server().settings().put("csj.adId", "900000001");
        }
        assertEquals("show reward close", openRewardAd(Screen.top()));
        assertEquals(1, tapShows());
    }

    @Test
    public void aCsjAdPreparedBeforeTheGameRestartedDoesNotFailWith101() {
        // tap.weight 0 rules out the tap source, so a tap count of 0 afterwards proves the ad came
        // from csj even though the first screen was closed and a new MainActivity started in the
        // same JVM.
        Game.server().settings().put("tap.weight", "0");
        try {
            SignedIn.start("13400000002", null);
            SignedIn.enterServer();
            Screen.idle(500);
            Screen.close();
            Game.start();
            Screen.idle(3000);
        } finally {
            Game.server().settings().put("tap.weight", "50");
        }
        assertEquals("show reward close", openRewardAd(Screen.top()));
        assertEquals("from CSJ", 0, tapShows());
    }

    @Test
    public void afterTheGameRestartedTheCsjAndTapLoadingShowsOnTheNewScreen() {
        Map<String, String> settings = Game.server().settings();
        // putAll overwrites the three keys together, and the finally block restores all three.
        settings.putAll(Map.of("tap.weight", "0", "csj.adId", "no-such-slot", "tap.withSpaceId", "-1"));
        Activity now;
        int before;
        try {
            Game.start();
            assertTrue(Screen.waitFor(() -> Screen.find("et_phone") != null, 10000));
            openRewardAd(Screen.top()); // Tap may still hold an ad from before; it cannot load another
            assertEquals("error 102", openRewardAd(Screen.top()));
            Screen.close();
            now = Game.start();
            assertTrue(Screen.waitFor(() -> Screen.find("et_phone") != null, 10000));
            // ShadowDialog keeps every dialog shown in the test, so counting starts from this
            // index to ignore the earlier start's dialogs.
            before = ShadowDialog.getShownDialogs().size();
            assertEquals("error 102", openRewardAd(now));
        } finally {
            settings.putAll(Map.of("tap.weight", "50", "csj.adId", "900000001", "tap.withSpaceId", "100001"));
        }
        int loadings = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            if (shown instanceof LoadingDialog) {
                // A LoadingDialog's context is a wrapper; its base context must be the newly
                // started activity, not the closed one.
                assertSame(now, ((ContextWrapper) shown.getContext()).getBaseContext());
                loadings++;
            }
        }
        // One loading dialog is expected per source attempt, first csj, then tap.
        assertEquals("CSJ's, then Tap's", 2, loadings);
    }
}
