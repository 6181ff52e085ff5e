/*
 * Checks the app's start: the SDK's init request and seventh step, the exit dialog on Back before
 * any game page exists, and the enter link the game page loads after a login result.
 */
package com.raldenor.fr01.qysh4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.raldenor.txsdk.RaldenorSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.Game;
import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startUpReachesStep7AndInitialisesTheSdk() {
        Game.start();
        assertTrue(Screen.waitFor(() -> Game.server().lastRequest("v2/init") != null, 10000));
        // steps.get(6) is the seventh entry, and third's state reaches at least 1 once init has
        // run.
        assertEquals("7", RaldenorSDK.ins().step.steps.get(6));
        assertTrue(RaldenorSDK.ins().third.getState() >= 1);
        assertTrue("the SDK's login panel follows init", Screen.waitFor(() -> Screen.find("et_phone") != null, 10000));
    }

    @Test
    public void backWithNoGameLoadedShowsTheExitDialog() {
        // With no game page loaded, Back leads to the SDK's exit dialog.
        Game.start().onBackPressed();
        Screen.idle(0);
        assertEquals("退出游戏", Screen.text("tv_title"));
        assertNotNull(Screen.find("tv_submit"));
    }

    @Test
    public void aLoginResultLoadsTheEnterLink() {
        Game.start();
        Screen.waitFor(() -> Screen.find("et_phone") != null, 10000);
        Bundle user = new Bundle();
        user.putString("account", "1001");
        user.putString("sign", "s1gn");
        // Feeding the login result directly skips the dialog; the page must then load the link
        // built from account and sign.
        RaldenorSDK.ins().third.thirdSDKLoginResult(user);
        Screen.idle(3000);
        assertEquals(Game.server().gameDoorUrl() + "?sdkUid=1001&sign=s1gn&channel=com.raldenor.fr01.qysh4",
                RaldenorSDK.ins().gameController.getWebView().getUrl());
    }
}
