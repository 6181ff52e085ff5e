/*
 * Tests two SDK entry points on a started game: exitGame with its confirm dialog, and
 * isRootAvailable. exitGame with false only reports the confirm to the listener, while with true
 * the confirm also finishes the activity and exits the app, which ExitGuard turns into an
 * exception. The root check counts Robolectric's non-release Build.TYPE as rooted. It shows a
 * toast when its flag is false and a ban dialog when the flag is true.
 */
package com.dalverex.Jp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.listener.ExitGameListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import player.ExitGuard;
import player.Game;
import player.Screen;
import player.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SDKImplTest {

    @Test
    public void exitGameConfirmedEndsTheGameOnlyWhenTheSdkExits() {
        // Installed first so that the exit from the second confirm throws ExitGuard.Exit instead
        // of stopping the test JVM.
        ExitGuard.install();
        Activity main = SignedIn.start("13200000001", null);
        StringBuilder heard = new StringBuilder();
        ExitGameListener listener = new ExitGameListener() {
            @Override
            public void onConfirm() {
                heard.append("confirm ");
            }

            @Override
            public void onCancel() {
                heard.append("cancel ");
            }
        };
        DalverexSDK.getInstance().exitGame(main, false, listener);
        Screen.click("tv_submit");
        assertEquals("confirm ", heard.toString());
        // With false the listener still hears the confirm, but the activity keeps running.
        assertFalse(main.isFinishing());

        DalverexSDK.getInstance().exitGame(main, true, listener);
        try {
            Screen.click("tv_submit");
            // Reaching this line means the click returned without exiting, which fails the test.
            throw new AssertionError("the SDK exits the game");
        } catch (ExitGuard.Exit e) {
            assertEquals("confirm confirm ", heard.toString());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void robolectricsBuildIsNoReleaseSoItCountsAsRootedAndTheFlagShowsTheBan() {
        Activity main = Game.start();
        // Robolectric reports the build type as unknown, which is why the root check below sees a
        // non-release system.
        assertEquals("unknown", Build.TYPE);
        assertTrue(DalverexSDK.getInstance().isRootAvailable(main, false));
        assertEquals("检测到游戏在非正式版系统环境中运行", ShadowToast.getTextOfLatestToast());
        assertNull("no ban without the flag", Screen.find("tv_exit"));
        assertTrue(DalverexSDK.getInstance().isRootAvailable(main, true));
        // Idling with no delay runs the tasks the call posted, so the dialog exists before its
        // text is read.
        Screen.idle(0);
        assertTrue(Screen.text("tv_content").contains("ROOT"));

        // Once the type is set to "user" the check returns false, as this environment also has no
        // su.
        ShadowBuild.setType("user");
        assertFalse("a release build without su", DalverexSDK.getInstance().isRootAvailable(main, true));
    }
}
