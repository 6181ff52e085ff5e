/*
 * Sends the web game's numbered events through the txApp bridge and checks each effect. The
 * account event stores the account and answers with device info and currency. Events 1 and 2 show
 * and hide a wait dialog, 3 toasts, 5 opens a link, 6 writes a file and 11 clears the cache. Event
 * 4 asks about exiting or exits, and 9 and 7 leave the game page and enter it again. PageShadow
 * records the scripts the app sends to the page, so answers are read from the end of
 * PageShadow.sent().
 */
package com.raldenor.txsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.raldenor.txsdk.RaldenorSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;

import player.ExitGuard;
import player.InGame;
import player.PageShadow;
import player.Screen;

/** The web game's events on the app's bridge (txApp → WebGameController.handlerJSEvent). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class WebGameControllerTest {

    @After
    public void leaveTheGame() {
        Screen.close();
    }

    @Test
    public void accountEventKeepsTheAccountAndSendsDeviceAndCurrency() {
        InGame.enter("13700000001");
        InGame.js("1000 {\"account\":\"a1\",\"agent\":2,\"cdn\":\"http://cdn.example/r/\",\"channel_id\":7}");
        // channel_id from the page is stored under the key channel.
        assertEquals("a1 2 http://cdn.example/r/ 7", TxGameData.getIns().account.getString("account") + " "
                + TxGameData.getIns().account.getInt("agent") + " " + TxGameData.getIns().account.getString("cdn") + " "
                + TxGameData.getIns().account.getInt("channel"));
        List<String> sent = PageShadow.sent();
        // Device info comes second to last and the currency answer last; under Robolectric, brand,
        // model and device all read robolectric.
        assertTrue(sent.get(sent.size() - 2).endsWith("TxGame.SDK_SetDeviceInfo({\"brand\":\"robolectric\",\"model\":\"robolectric\","
                + "\"device\":\"robolectric\",\"language\":1,\"location\":\"中国\"})"));
        assertEquals("if(TxGame.sendEnterLoginBack)TxGame.sendEnterLoginBack({\"currencyCode\":\"CNY\"})", sent.get(sent.size() - 1));
    }

    @Test
    public void waitDialogToastLinkFileAndCacheEvents() throws Exception {
        InGame.enter("13700000002");
        // The word after 1 picks the wait dialog's text, and event 2 closes the dialog.
        InGame.js("1 login");
        assertNotNull(Screen.find("正在登录，请稍候…"));
        InGame.js("1 pay");
        assertNotNull(Screen.find("正在支付，请稍候…"));
        InGame.js("2");
        assertNull(Screen.find("正在支付，请稍候…"));
        InGame.js("3 Welcome, hero");
        assertEquals("Welcome, hero", ShadowToast.getTextOfLatestToast());

        // Event 5 is called on the bridge object directly, and the URL must be started with
        // ACTION_VIEW.
        InGame.txApp().handlerJSEvent(5, "https://www.example.com/notice");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.example.com/notice", open.getAction() + " " + open.getData());

        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save/hero.txt");
        // data is base64 and is written decoded at the given path.
        InGame.js("6 {\"path\":\"" + saved + "\",\"data\":\"aGVsbG8gaGVybw==\"}");
        assertEquals("hello hero", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        InGame.js("11");
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // Event 11 must both toast and clear the WebView's cache.
        assertTrue(shadowOf(InGame.page()).wasClearCacheCalled());
    }

    @Test
    public void exitEventAsksTheSdkOrExits() {
        InGame.enter("13700000003");
        // 4 false asks through the exit dialog, while 4 true exits at once, which ExitGuard turns
        // into an Exit exception.
        InGame.js("4 false");
        assertEquals("退出游戏", Screen.text("tv_title"));
        Screen.click("tv_cancel");
        ExitGuard.install();
        assertThrows(ExitGuard.Exit.class, () -> InGame.js("4 true"));
    }

    @Test
    public void backToLoginShowsTheLoginButtonThatEntersAgain() {
        InGame.enter("13700000004");
        String url = InGame.page().getUrl();
        // Event 9 drops the game page and shows the login button, so Back then finds no page and
        // opens the exit dialog.
        InGame.js("9");
        View login = Screen.top().findViewById(com.raldenor.fr01.qysh4.R.id.loginBtn);
        assertEquals(View.VISIBLE, login.getVisibility());
        Screen.back();
        assertEquals("no game page for Back: the SDK's exit dialog", "退出游戏", Screen.text("tv_title"));
        Screen.click("tv_cancel");

        Screen.click("loginBtn");
        // Pressing the button loads the same URL again, and 7 true leaves it unchanged.
        assertEquals(url, RaldenorSDK.ins().gameController.getWebUrl());
        InGame.js("7 true");
        assertEquals("relogin enters the game again", url, RaldenorSDK.ins().gameController.getWebUrl());
    }

    @Test
    public void backInTheGameGoesToThePage() {
        InGame.enter("13700000005");
        // With a page loaded, Back goes to the page instead of opening the exit dialog.
        Screen.back();
        assertEquals("TxGame.SDK_doWindowBack()", InGame.lastScript());
    }

    @Test
    public void theProxyRegistersItsEventIds() {
        InGame.enter("13700000006");
        // TreeMap sorts the ids, so the string does not depend on methodMap's own order.
        assertEquals("{1001=reportData, 1002=js_enterGame, 1003=js_createRole, 1004=js_levelUp, 1007=js_chapterUp, 10000=reportData}",
                new TreeMap<>(RaldenorSDK.ins().gameController.methodMap).toString());
    }
}
