/*
 * Covers the password login panel, where a player signs in with phone and password instead of a
 * code. registerAndLogOut makes each account by code, sets its password, passes the real-name form
 * and sends JS event 8. It returns the game URL it reached, which the next call and
 * Login.nextGameUrl use to tell the new page from the old. The tests cover the remembered-accounts
 * popup, a password reset by SMS code, and logins that fail when the test server drops their
 * requests.
 */
package com.dalverex.Jp.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import player.Game;
import player.Login;
import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class PhonePwdLoginViewTest {

    @After
    public void leaveTheApp() {
        Screen.close();
    }

    /** A new player by code who sets a password and passes the real-name form, then logs out. */
    private static String registerAndLogOut(String phone, String password, String before) {
        Login.byCode(phone);
        Screen.waitFor(() -> Screen.find("et_pwd1") != null, 5000);
        Screen.type("et_pwd1", password);
        Screen.type("et_pwd2", password);
        Screen.click("tv_ok");
        Login.realName("张三", "110101199001011234");
        // The before argument is the URL from the previous sign-in, so the new game page can be
        // told apart from the old one.
        String url = Login.nextGameUrl(before);
        new TxJSInterface().handlerJSEvent(8, "");
        // The code-login panel appearing again is what the helper waits for after the event,
        // before it returns.
        Screen.waitFor(() -> Screen.find("tv_get_code") != null, 5000);
        return url;
    }

    @Test
    public void theSavedAccountsPopupFillsTheRememberedPasswordAndSignsIn() {
        Game.start();
        String url = registerAndLogOut("13800004001", "pw4001", "");
        // Two accounts are registered so that the remembered-accounts popup has more than one
        // entry to choose from.
        url = registerAndLogOut("13800004002", "pw4002", url);

        Screen.click("tv_go_pwd_login");
        // The password panel has its own agreement box (iv_protocol), separate from the code
        // panel's iv_check_protocol.
        Screen.click("iv_protocol");
        Screen.click("iv_show_record");
        assertTrue(Screen.find("13800004001") != null && Screen.find("13800004002") != null);
        // Entries in the popup are found by their phone text, and choosing one fills in that
        // account's password.
        Screen.click("13800004001");
        assertEquals("pw4001", Screen.text("et_pwd"));
        Screen.click("tv_ok");
        String next = Login.nextGameUrl(url);
        // The server's record of the password login shows which account actually signed in, not
        // only what the form showed.
        assertEquals("13800004001", Game.server().lastRequest("v2/login/passwordLogin").get("mobile"));
        assertTrue(Login.page(next).contains(
                "Player " + RaldenorSDK.ins().third.loginUser.getString("account") + " signed in"));
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndTheNewOneSignsIn() {
        Game.start();
        String url = registerAndLogOut("13800004003", "old4003", "");
        Screen.click("tv_go_pwd_login");
        Screen.click("iv_protocol");
        Screen.type("et_pwd", "wrong");
        Screen.click("tv_ok");
        assertTrue(Screen.waitFor(() -> "Wrong mobile or password".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the error toast the host brings back its own login button; the idle gives it time
        // to do so.
        Screen.idle(1500);
        assertNotNull("the host offers its login button again", Screen.find("loginBtn"));

        Screen.click("tv_forget_pwd");
        Screen.type("et_phone", "13800004003");
        Screen.click("tv_get_code");
        Screen.waitFor(() -> Game.server().lastSmsCode("13800004003") != null, 5000);
        Screen.type("et_code", Game.server().lastSmsCode("13800004003"));
        Screen.type("et_pwd1", "new4003");
        Screen.type("et_pwd2", "new4003");
        Screen.click("tv_ok");
        // A successful reset returns to the password panel, recognised by its forgot-password
        // link.
        assertTrue(Screen.waitFor(() -> Screen.find("tv_forget_pwd") != null, 5000));
        Screen.click("iv_protocol");
        Screen.type("et_phone", "13800004003");
        Screen.type("et_pwd", "new4003");
        Screen.click("tv_ok");
        assertTrue(Screen.waitFor(() -> Screen.find("iv_float") != null, 5000));
        // The host's login button is pressed again to open the game once the SDK has signed in.
        Screen.click("loginBtn");
        assertTrue(Login.nextGameUrl(url).contains("sdkUid="));
    }

    @Test
    public void tapCodeViewPasswordAndTapPasswordViewLoginsCutOffFromTheServerReportTheLoginFailed() {
        Game.start();
        assertTrue(Screen.waitFor(() -> Screen.find("iv_tap_login") != null, 10000));
        // The test server drops the requests to the paths listed with spaces between them. The
        // finally block clears the setting so other tests reach the server again.
        Game.server().settings().put("drop", "v2/login/passwordLogin v2/login/tapLogin");
        try {
            Screen.click("iv_check_protocol");
            Screen.click("iv_tap_login");
            // Three routes are tried in turn: the tap login from the code panel, a password login,
            // and the tap login from the password panel.
            assertLoginFailed();

            Screen.click("tv_go_pwd_login");
            Screen.click("iv_protocol");
            Screen.type("et_phone", "13800004005");
            Screen.type("et_pwd", "pw4005");
            Screen.click("tv_ok");
            assertLoginFailed();

            Screen.click("tv_go_pwd_login");
            Screen.click("iv_protocol");
            Screen.click("iv_tap_login");
            assertLoginFailed();
        } finally {
            Game.server().settings().put("drop", "");
        }
    }

    /** The host's failed-login tip, then its login button, which opens the SDK's login again. */
    private static void assertLoginFailed() {
        assertTrue(Screen.waitFor(() -> "登录失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // Clears the toast so the next wait cannot pass on the same message from this attempt.
        ShadowToast.reset();
        Screen.click("loginBtn");
    }
}
