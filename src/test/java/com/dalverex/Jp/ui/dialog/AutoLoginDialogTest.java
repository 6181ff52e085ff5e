/*
 * Signs a player in once by each login route, then restarts the app and checks that the auto-login
 * dialog signs the same account in again and that the server saw the right credentials.
 */
package com.dalverex.Jp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.Game;
import player.Login;
import player.Screen;

/** Auto login on a later start: Screen.relaunch() closes the app and starts it again. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginDialogTest {

    @After
    public void leaveTheApp() {
        Screen.close();
    }

    /**
     * Account id of the signed-in user, read from the third-party controller's login user.
     */
    private static String uid() {
        return RaldenorSDK.ins().third.loginUser.getString("account");
    }

    /** Starts the app again and waits out the auto-login dialog; returns the game URL it loads. */
    private static String restart(String shown, String before) {
        Screen.relaunch();
        // tv_change_account appearing within 10000 ms marks the auto-login dialog as shown.
        assertTrue(Screen.waitFor(() -> Screen.find("tv_change_account") != null, 10000));
        assertEquals(shown, Screen.text("tv_user_name"));
        // The previous game URL is passed in, and the loaded page must greet the current account.
        String url = Login.nextGameUrl(before);
        assertTrue(Login.page(url).contains("Player " + uid() + " signed in"));
        return url;
    }

    @Test
    public void aCodeLoginSignsInByTokenOnTheNextStartAndMeetsTheRealNameFormNowOn() {
        // ifAuth is 0 for the first login, where the test taps tv_skip, and 1 for the restart,
        // where it has to fill the real-name form.
        Game.server().settings().put("ifAuth", "0");
        Game.start();
        Login.byCode("13800005001");
        Screen.waitFor(() -> Screen.find("tv_skip") != null, 5000);
        Screen.click("tv_skip");
        String url = Login.nextGameUrl("");
        String uid = uid();

        Game.server().settings().put("ifAuth", "1");
        Screen.relaunch();
        assertTrue(Screen.waitFor(() -> Screen.find("tv_change_account") != null, 10000));
        // The name is masked to its first three and last four digits: 13800005001 shows as
        // 138****5001.
        assertEquals("138****5001", Screen.text("tv_user_name"));
        Login.realName("张三", "110101199001011234");
        Login.nextGameUrl(url);
        assertEquals(uid, uid());
        // v2/user/secondLogin carried the phone number of the first login.
        assertEquals("13800005001", Game.server().lastRequest("v2/user/secondLogin").get("mobile"));
    }

    @Test
    public void aPasswordLoginSignsInWithTheSavedPasswordOnTheNextStart() {
        Game.start();
        Login.byCode("13800005002");
        // Here the code login is followed by a password form, filled with the same value twice.
        Screen.waitFor(() -> Screen.find("et_pwd1") != null, 5000);
        Screen.type("et_pwd1", "pw5002");
        Screen.type("et_pwd2", "pw5002");
        Screen.click("tv_ok");
        Login.realName("张三", "110101199001011234");
        String url = Login.nextGameUrl("");
        // JS event 8 leads to a screen with tv_go_pwd_login, where the test signs in again by
        // password before restarting.
        new TxJSInterface().handlerJSEvent(8, "");
        Screen.waitFor(() -> Screen.find("tv_go_pwd_login") != null, 5000);
        Screen.click("tv_go_pwd_login");
        Screen.click("iv_protocol");
        Screen.click("tv_ok");
        url = Login.nextGameUrl(url);

        restart("138****5002", url);
        assertEquals("pw5002", Game.server().lastRequest("v2/login/passwordLogin").get("password"));
    }

    @Test
    public void aTapTapPlayerIsSignedInByTapTapOnTheNextStart() {
        Game.start();
        Screen.waitFor(() -> Screen.find("iv_tap_login") != null, 10000);
        Screen.click("iv_check_protocol");
        Screen.click("iv_tap_login");
        Login.realName("王五", "11010119950303345X");
        String url = Login.nextGameUrl("");
        String uid = uid();
        String openId = Game.server().lastRequest("v2/login/tapLogin").get("openId");

        // The dialog must show the username sent in the tap login request, and the restart must
        // send the same openId.
        restart(Game.server().lastRequest("v2/login/tapLogin").get("username"), url);
        assertEquals(uid, uid());
        assertEquals(openId, Game.server().lastRequest("v2/login/tapLogin").get("openId"));
    }
}
