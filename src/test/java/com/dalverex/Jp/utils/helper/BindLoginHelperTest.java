/*
 * Tests bindLogin, which signs a player in by role name instead of a phone login. The first call
 * for a role opens the real-name form. After that the listener gets the uid and sign, the game
 * page accepts them and play-time reports start. A second call for the same role succeeds without
 * the form. For a minor's role the form leads to the age-limit dialog, a later call opens that
 * dialog again, and its exit button finishes the game activity.
 */
package com.dalverex.Jp.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.listener.LoginListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import player.ExitGuard;
import player.Game;
import player.Login;
import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class BindLoginHelperTest {

    @After
    public void leaveTheApp() {
        Screen.close();
    }

    @Test
    public void aRoleNameSignsInThroughTheRealNameFormAndThenStraightAway() {
        Game.start();
        // The phone field appearing shows that init has finished and the SDK is ready for
        // bindLogin.
        Screen.waitFor(() -> Screen.find("et_phone") != null, 10000);
        List<String> results = new ArrayList<>();
        LoginListener listener = new LoginListener() {
            @Override
            public void onSuccess(String sdkUid, String sign) {
                // Each result is stored as "uid sign" with one space between them, which the split
                // below relies on.
                results.add(sdkUid + " " + sign);
            }

            @Override
            public void onFailed(String msg) {
                results.add("failed " + msg);
            }
        };
        DalverexSDK.getInstance().bindLogin(Screen.top(), "Knight", listener);
        Login.realName("张三", "110101199001011234");
        assertTrue(Screen.waitFor(() -> results.size() == 1, 5000));
        String[] first = results.get(0).split(" ");
        // The game page built from the uid and sign must accept them as a signed-in player.
        assertTrue(Login.page(Game.server().gameDoorUrl() + "?sdkUid=" + first[0] + "&sign=" + first[1])
                .contains("Player " + first[0] + " signed in"));
        assertTrue(Game.server().playTimeReports().stream().anyMatch(r -> r.get("uid").equals(first[0])));

        DalverexSDK.getInstance().bindLogin(Screen.top(), "Knight", listener);
        assertTrue(Screen.waitFor(() -> results.size() == 2, 5000));
        // The same role name gets the same uid on the second call.
        assertEquals(first[0], results.get(1).split(" ")[0]);
        assertNull("a verified role needs no form", Screen.find("et_id"));
    }

    @Test
    public void aMinorsRoleMeetsTheAgeLimitAndItsDialogExitsTheApp() {
        Game.start();
        Screen.waitFor(() -> Screen.find("et_phone") != null, 10000);
        LoginListener listener = new LoginListener() {
            @Override
            public void onSuccess(String sdkUid, String sign) {
                fail("a minor must not get in");
            }

            @Override
            public void onFailed(String msg) {
            }
        };
        DalverexSDK.getInstance().bindLogin(Screen.top(), "Kid", listener);
        Login.realName("小明", "110101201506071234");
        // The dialog with the exit button is already on screen here, so the next check counts
        // windows instead of searching for the button.
        assertTrue(Screen.waitFor(() -> Screen.find("tv_exit") != null, 5000));

        // The window count before the second call makes it possible to see one new dialog opened
        // by that call.
        int windows = Screen.windows().size();
        Activity game = Screen.top();
        DalverexSDK.getInstance().bindLogin(game, "Kid", listener);
        assertTrue("the verified minor gets the age-limit dialog", Screen.waitFor(
                () -> Screen.windows().size() == windows + 1, 5000));
        // Installed only now, so the exit happens through the dialog's button and nothing earlier
        // can trigger it.
        ExitGuard.install();
        try {
            Screen.click("tv_exit");
            fail("the age limit must end the app");
        } catch (ExitGuard.Exit e) {
            assertTrue(game.isFinishing());
        }
    }
}
