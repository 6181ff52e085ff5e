/*
 * Tests GameHelper's work once a player is in the game: role reports, the WeCom, invite and daily
 * sign-in dialogs, the play-time checks and cleanup on close. The settings helper writes server
 * keys before the start. imagesLoaded and waitFor poll the UI until views or their drawables
 * appear. Delay keys left blank keep a dialog from opening, so each test sees only the dialogs it
 * configures.
 */
package com.dalverex.Jp.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.raldenor.fr01.qysh4.MainActivity;
import com.reyun.tracking.sdk.Tracking;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import player.ExitGuard;
import player.Game;
import player.Login;
import player.Screen;
import player.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {

    /**
     * Takes key-value pairs in order; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static void settings(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            Game.server().settings().put(keyValues[i], keyValues[i + 1]);
        }
    }

    /**
     * Returns false at the first view with no drawable. Each id must name an ImageView that is on
     * screen, or the cast or lookup fails.
     */
    private static boolean imagesLoaded(String... ids) {
        for (String id : ids) {
            if (((ImageView) Screen.find(id)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static void waitFor(String key) {
        // The failure message includes a dump from Screen.show(), so a missing view shows what was
        // on screen instead.
        assertTrue(key + " in " + Screen.show(), Screen.waitFor(() -> Screen.find(key) != null, 10000));
    }

    @After
    public void closeTheGame() {
        Screen.close();
    }

    @Test
    public void enterServerOpensWeComThenTheInviteReviewWhoseReviewEarnsAGiftCodeOnResume() {
        // WeCom and invite delays are set and daily's is left blank, so only the first two dialogs
        // appear, in that order.
        settings("wecom.isOpen", "1", "wecom.delayTime", "1", "invite.delayTime", "3", "invite.validIntTime", "2",
                "daily.delayTime", "");
        SignedIn.start("13500000001", null);
        SignedIn.enterServer();
        // The last role report is the one from enterServer.
        Map<String, String> role = Game.server().roleReports().get(Game.server().roleReports().size() - 1);
        // Joining the fields checks them all in one assert: server 3 "S3", role 77 "Hero", level
        // 12, "vip2".
        assertEquals("3 S3 77 Hero 12 vip2", String.join(" ", role.get("serverId"), role.get("serverName"),
                role.get("roleId"), role.get("nickName"), role.get("level"), role.get("vip")));

        waitFor("cb_remind");
        assertEquals("Add our WeCom for perks", Screen.text("tv_content"));
        assertTrue(Screen.waitFor(() -> imagesLoaded("iv_award1", "iv_award2", "iv_award3"), 5000));
        Screen.click("tv_ok");
        // Leaving and coming back after OK is what returns the user to the WeCom dialog, where
        // "don't remind" is then ticked.
        Screen.back();
        Screen.click("cb_remind");
        Screen.click("iv_back");
        Screen.idle(300);
        // Both the mark request and the don't-remind request must have reached the server.
        assertNotNull("marked", Game.server().lastRequest("v2/inviteWeixinMark"));
        assertNotNull("don't remind", Game.server().lastRequest("v2/inviteWeixin"));

        waitFor("tv_gift_code");
        assertTrue(Screen.waitFor(() -> imagesLoaded("iv_award1", "iv_award2", "iv_award3"), 5000));
        Screen.click("tv_ok");
        // The idle and back simulate leaving for the review and returning; on resume the dialog
        // fetches the gift code.
        Screen.idle(2500);
        Screen.back();
        assertTrue(Screen.waitFor(() -> Screen.text("tv_gift_code").startsWith("GIFT"), 5000));
        assertEquals("一键复制礼包码", Screen.text("tv_ok"));
    }

    @Test
    public void dailySignInShowsItsPictureAndDontRemindPostsNoRemindWhileAWeComReplyWithNoDelayIsSkipped() {
        settings("wecom.isOpen", "1", "wecom.delayTime", "", "invite.delayTime", "", "daily.delayTime", "1");
        SignedIn.start("13500000002", null);
        SignedIn.enterServer();
        // The long idle covers the daily dialog's delay before it is looked for.
        Screen.idle(5000);
        waitFor("iv_check");
        assertTrue(Screen.waitFor(() -> imagesLoaded("iv_content"), 5000));
        Screen.click("iv_check");
        Screen.click("iv_back");
        // Closing with the box ticked must post noRemind to the server.
        assertTrue(Screen.waitFor(() -> Game.server().lastRequest("v2/noRemind") != null, 5000));
        assertNull(Screen.find("iv_check"));
        // WeCom is open but has no delay, so its dialog never shows.
        assertNull("no WeCom dialog", Screen.find("cb_remind"));
    }

    @Test
    public void playTimeOfABannedAccountOrAStaleLoginOpensTheBannedDialog() {
        MainActivity main = SignedIn.start("13500000003", null);
        // The ban is made on the server after sign-in, so only the next play-time update sees it.
        Game.server().ban(CurrentUserConfig.getInstance().getUid());
        GameHelper.getInstance().updateGameTime(main);
        waitFor("tv_content");
        assertEquals("This account is banned", Screen.text("tv_content"));

        // A changed local token makes the next update look like a stale login, which shows the
        // expired-login text.
        CurrentUserConfig.getInstance().setAccessToken("signed-in-elsewhere");
        GameHelper.getInstance().updateGameTime(main);
        assertTrue(Screen.waitFor(() -> Screen.text("tv_content").equals("登录已失效，请重新登录"), 5000));
    }

    @Test
    public void aMinorsPlayTimeOpensTheAgeLimitThatExits() {
        ExitGuard.install();
        settings("ifAuth", "1");
        MainActivity main = Game.start();
        // The digits after the six-digit prefix are a birth date twelve years before today, so the
        // player is always a minor whenever the test runs.
        Login.newPlayer("13500000005", "李四", "110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "0024");
        waitFor("健康游戏提示");
        // The count is taken after the first tip, so the check below sees one new dialog from
        // updateGameTime.
        int windows = Screen.windows().size();
        GameHelper.getInstance().updateGameTime(main);
        assertTrue(Screen.waitFor(() -> Screen.windows().size() == windows + 1, 5000));
        try {
            Screen.click("tv_exit");
            throw new AssertionError("the age limit exits the game");
        } catch (ExitGuard.Exit e) {
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void closingTheGameTakesDownTheIconAndEndsTracking() {
        MainActivity main = SignedIn.start("13500000004", null);
        assertNotNull(Screen.find("iv_float"));
        // Finishing the main activity must remove the floating icon, and tracking must log exitSdk
        // as its last event.
        main.finish();
        Screen.idle(0);
        assertNull(Screen.find("iv_float"));
        assertEquals("exitSdk:", Tracking.EVENTS.get(Tracking.EVENTS.size() - 1));
    }
}
