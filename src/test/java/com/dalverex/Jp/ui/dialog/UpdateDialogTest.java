package com.dalverex.Jp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import player.Game;
import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /** Starts the app while the server offers a newer version than the app's 1.0. */
    private static void startWithUpdate(String forceUpdate, String tapAppId) {
        // Copies the settings before changing them, so the game start below reads the update keys
        // but later tests see the old values again.
        Map<String, String> before = new HashMap<>(Game.server().settings());
        Game.server().settings().put("latestVersion", "1.1");
        Game.server().settings().put("forceUpdate", forceUpdate);
        Game.server().settings().put("tapAppId", tapAppId);
        Game.start();
        // Fails the test if the dialog has not appeared within 10 seconds.
        assertTrue(Screen.waitFor(() -> Screen.find("update_ok") != null, 10000));
        // Restoring after the dialog is up is enough because the app has already read its
        // settings. Only keys present in the copy are overwritten, so a key absent before keeps
        // the value set above.
        Game.server().settings().putAll(before);
    }

    @Test
    public void aForcedUpdateHasNoCancelAndOpensThePackageUrl() {
        startWithUpdate("1", "");
        assertEquals("New version available", Screen.text("update_content"));
        assertNull(Screen.find("update_cancel"));
        Screen.find("update_ok").performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Action and data are joined into one string, so a single assert compares both and a
        // failure message shows both.
        assertEquals(Intent.ACTION_VIEW + " " + Game.server().rootUrl() + "page/download.html",
                open.getAction() + " " + open.getDataString());
        // The dialog is looked up again after OK; a forced update must still be showing.
        assertNotNull("a forced update stays", Screen.find("update_ok"));
    }

    @Test
    public void anOptionalUpdateWithATapAppOpensItsTapTapPageAndCanBeCancelled() {
        startWithUpdate("2", "123456");
        Screen.find("update_ok").performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("taptap://taptap.com/app?package_name=com.raldenor.fr01.qysh4", open.getDataString());
        // The short idle lets any toast queued by the OK click appear before the check below.
        Screen.idle(100);
        assertNull("not cancelled", ShadowToast.getTextOfLatestToast());
        // A click on cancel must close the dialog, so the OK button is gone afterwards.
        Screen.click("update_cancel");
        assertNull(Screen.find("update_ok"));
    }
}
