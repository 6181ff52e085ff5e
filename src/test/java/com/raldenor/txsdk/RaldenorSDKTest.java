/*
 * Checks the SDK's reports to the server (error, watch and log upload), the language switch and
 * what the page is told afterwards, and the debug logo, all driven from the page or the screen.
 * The static block sets LANGUAGE_SETTING before any test in the class runs, so the SDK starts with
 * the ids 3,2,9,1. Report checks skip the entries that existed before the action, so earlier
 * reports never match.
 */
package com.raldenor.txsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raldenor.fr01.qysh4.MainActivity;
import com.raldenor.txsdk.lang.LangType;
import com.raldenor.txsdk.utils.CCIDUtils;
import com.raldenor.txsdk.utils.TxSharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import player.Game;
import player.InGame;
import player.PageShadow;
import player.Screen;
import stub.server.SdkServer;

/** Reports, the language switch and the debug logo, as the game and the player reach them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class RaldenorSDKTest {
    static {
        // English first (the default), then zh-TW, an unknown id and zh-CN
        System.setProperty("LANGUAGE_SETTING", "3,2,9,1");
    }

    /**
     * An account event, sent before and after the language switch to read the currency each locale
     * answers with.
     */
    private static final String ACCOUNT = "1000 {\"account\":\"a1\",\"agent\":1,\"cdn\":\"c\"}";

    @After
    public void leaveTheGame() {
        Screen.close();
    }

    /**
     * Waits up to 5000 for a report of the kind after index from, then returns the first such
     * report.
     */
    private static SdkServer.Report report(String kind, int from) {
        assertTrue(Screen.waitFor(() -> Game.server().reports().stream().skip(from).anyMatch(r -> r.kind().equals(kind)), 5000));
        return Game.server().reports().stream().skip(from).filter(r -> r.kind().equals(kind)).findFirst().get();
    }

    @Test
    public void errorAndWatchReportsFromTheGame() {
        InGame.enter("13600000001");
        int from = Game.server().reports().size();
        InGame.js("postError TypeError hp of undefined");
        InGame.js("postWatch loadMap took 2300 ms");
        Map<String, String> error = report("error", from).fields();
        // acc is read from the report itself, since it depends on the signed-in account.
        String acc = error.get("acc");
        // The error type, the second word after postError, is not part of data; only the message
        // follows acc.
        assertEquals("qysh4 android com.raldenor.fr01.qysh4 1 {acc:" + acc + ",msg:hp of undefined}",
                error.get("proj") + " " + error.get("plat") + " " + error.get("chan") + " " + error.get("ccty") + " " + error.get("data"));
        assertEquals(CCIDUtils.getUniqueId(RuntimeEnvironment.getApplication()), error.get("ccid"));
        Map<String, String> watch = report("watch", from).fields();
        // postWatch's first word becomes the report name, and the rest its message.
        assertEquals("loadMap {acc:" + acc + ",msg:took 2300 ms}", watch.get("name") + " " + watch.get("data"));
    }

    @Test
    public void errorsAreReportedOnlyWhenCollected() {
        InGame.enter("13600000002");
        int from = Game.server().reports().size();
        // GAME_COLLECT_ERROR 0 turns error reports off while watch reports still go out. Waiting
        // for the watch report gives the earlier error call time to reach the server if it were
        // sent.
        System.setProperty("GAME_COLLECT_ERROR", "0");
        try {
            InGame.js("postError TypeError not collected");
            InGame.js("postWatch tick collected");
            report("watch", from);
            assertTrue(Game.server().reports().stream().skip(from).noneMatch(r -> r.kind().equals("error")));
        } finally {
            // The property is cleared in finally so later tests collect errors again.
            System.clearProperty("GAME_COLLECT_ERROR");
        }
    }

    @Test
    public void logUploadSendsTheLogsOfTheLastRun() {
        InGame.enter("13600000003");
        Screen.close(); // the main activity stops: MyLogger saves this run's log
        // The name joins the device id and startTimestamp, read now while it still belongs to the
        // run that wrote the log.
        String log = CCIDUtils.getUniqueId(RuntimeEnvironment.getApplication()) + "_" + RaldenorSDK.ins().startTimestamp + ".log";
        Screen.idle(1500);
        Screen.relaunch(); // the app's next run, which signs in by itself
        assertTrue(Screen.waitFor(() -> InGame.page() != null && InGame.page().getUrl() != null, 15000));
        int from = Game.server().reports().size();
        // Event 12 asks for the upload; the zip must hold exactly the previous run's log.
        InGame.js("12");
        SdkServer.Report upload = report("log", from);
        assertEquals(List.of(log), upload.zipEntries());
        assertEquals("qysh4", upload.fields().get("proj"));
    }

    @Test
    public void switchLanguageRestartsInTheChosenLocale() {
        Activity english = InGame.enter("13600000004");
        // English is the default, the first id in LANGUAGE_SETTING, and it answers with USD.
        assertEquals("Entering the game…", Screen.text("txUpdate"));
        InGame.js(ACCOUNT);
        assertTrue(InGame.lastScript().endsWith("({\"currencyCode\":\"USD\"})"));

        InGame.js("switchLanguage");
        assertNotNull(Screen.find("English"));
        // Choosing this entry restarts into a new activity whose first locale is zh_TW.
        Screen.click("繁體中文");
        assertTrue(Screen.waitFor(() -> "正在進入遊戲…".equals(Screen.text("txUpdate")), 15000));
        assertNotSame(english, Screen.top());
        assertEquals("zh_TW", Screen.top().getResources().getConfiguration().getLocales().get(0).toString());
        Screen.idle(1000);
        InGame.js(ACCOUNT);
        List<String> sent = PageShadow.sent();
        // The second-to-last script carries language id 2 and its location, and the last one
        // carries the currency.
        assertTrue(sent.get(sent.size() - 2).contains("\"language\":2,\"location\":\"台灣\""));
        assertTrue(InGame.lastScript().endsWith("({\"currencyCode\":\"TWD\"})"));
    }

    @Test
    public void autoLanguageKeepsTheDetectedEnglishOnTheNextRun() {
        Game.start();
        // Language 0 stored under the package name asks for detection. The first relaunch detects
        // English, and the second must keep it.
        TxSharedPreference.set(RaldenorSDK.ins().getPackageName() + "_language", "0");
        Screen.relaunch(); // detects English
        Screen.relaunch();
        assertTrue(Screen.waitFor(() -> Screen.top() instanceof MainActivity, 10000));
        assertEquals("en", Screen.top().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void languageIdsNameTheLanguagesInOrder() {
        Game.start();
        // The default is the first id, 3. getLangs maps 3, 2, 9, 1 to langs[2], langs[1],
        // langs[0], langs[0], so the unknown id 9 falls back to langs[0], like id 1.
        assertEquals(3, RaldenorSDK.ins().getDefaultLocaleId());
        assertArrayEquals(new String[]{LangType.langs[2], LangType.langs[1], LangType.langs[0], LangType.langs[0]},
                RaldenorSDK.ins().getLangs());
    }

    @Test
    public void longPressShowsTheDebugLogoWithPackageInfoAndLog() {
        InGame.enter("13600000005");
        // A long press and then a click on the float logo open the debug view, which must show the
        // package and the log line written for the 1007 event sent afterwards.
        InGame.hold();
        Screen.click("float_logo");
        InGame.js("1007 {\"chapter\":4}");
        String screen = Screen.show();
        assertTrue(screen.contains("pack_name : com.raldenor.fr01.qysh4"));
        assertTrue(screen.contains("I/RaldenorSDK: 收到数据: type=js_chapterUp param={\"chapter\":4}"));
    }
}
