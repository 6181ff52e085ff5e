/*
 * Checks the consent splash: accepting opens the game's MainActivity and later launches go
 * straight to it, while declining ends the app with status 0 and leaves consent to be asked again.
 */
package com.dalverex.Jp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.ExitGuard;
import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void acceptStartsTheGameActivityAndLaterStartsSkipConsent() {
        assertTrue(Screen.launch() instanceof SplashActivity);
        assertTrue(Screen.show().contains("《用户协议》和《隐私政策》"));

        Screen.click("tv_access");
        Activity game = Screen.top();
        assertEquals("com.raldenor.fr01.qysh4.MainActivity", game.getClass().getName());

        // A second launch lands on the game class, so the acceptance was remembered.
        assertEquals(game.getClass(), Screen.launch().getClass());
    }

    @Test
    public void declineExitsAndConsentComesBack() {
        Screen.launch();
        ExitGuard.install();
        try {
            Screen.click("tv_reject");
            fail("declining must end the app");
        } catch (ExitGuard.Exit e) {
            assertEquals(0, e.status);
        }
        assertTrue(Screen.launch() instanceof SplashActivity);
    }
}
