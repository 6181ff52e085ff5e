/*
 * Drives the phone-and-code login panel against the test server, from the phone field through to
 * the game page. A new number gets the set-password screen (et_pwd1/et_pwd2) and then the
 * real-name form. An adult then reaches the game URL, the floating icon and the play-time reports,
 * while a minor stops at the age-limit dialog. The tests also check that each input check shows
 * its toast without sending a request, and that a wrong SMS code is refused. Screen.close after
 * each test lets the next one start the app fresh.
 */
package com.dalverex.Jp.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldenor.txsdk.RaldenorSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import player.ExitGuard;
import player.Game;
import player.Login;
import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginViewTest {

    @After
    public void leaveTheApp() {
        Screen.close();
    }

    @Test
    public void aNewPlayerSetsAPasswordPassesRealNameAndEntersTheGame() {
        Game.start();
        // For an unregistered number the code login is followed by the set-password screen, which
        // the next line waits for.
        Login.byCode("13800001001");
        Screen.waitFor(() -> Screen.find("et_pwd1") != null, 5000);
        Screen.type("et_pwd1", "pw1001");
        Screen.type("et_pwd2", "pw1001");
        Screen.click("tv_ok");
        Login.realName("张三", "110101199001011234");

        // The empty argument is the previous game URL, since no game page has been opened yet in
        // this test.
        String url = Login.nextGameUrl("");
        String uid = RaldenorSDK.ins().third.loginUser.getString("account");
        // The expected URL takes the uid and sign from the SDK's signed-in user, plus the fixed
        // channel, so any drift in parameter order or names fails here.
        assertEquals(Game.server().gameDoorUrl() + "?sdkUid=" + uid + "&sign="
                + RaldenorSDK.ins().third.loginUser.getString("sign") + "&channel=com.raldenor.fr01.qysh4", url);
        assertTrue(Login.page(url).contains("Player " + uid + " signed in"));
        assertNotNull("the floating icon shows", Screen.find("iv_float"));
        // A play-time report carrying this uid shows that the heartbeat started right after
        // sign-in.
        assertTrue("the play-time heartbeat starts", Game.server().playTimeReports().stream()
                .anyMatch(r -> r.get("uid").equals(uid)));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneTakesANewPlayerToSetAPassword() {
        Game.start();
        // The wait allows up to 10 seconds because the panel appears only once init has finished.
        Screen.waitFor(() -> Screen.find("tv_get_code") != null, 10000);
        Screen.type("et_phone", "13800001002");
        // The protocol box must be ticked before a code is sent; the next test shows the toast
        // that appears otherwise.
        Screen.click("iv_check_protocol");
        Screen.click("tv_get_code");
        Screen.waitFor(() -> Game.server().lastSmsCode("13800001002") != null, 5000);
        String code = Game.server().lastSmsCode("13800001002");
        // Types a code that can never match the sent one: if the server sent 000000 the test types
        // 000001, otherwise 000000.
        Screen.type("et_verify", code.equals("000000") ? "000001" : "000000");
        Screen.click("tv_ok");
        assertTrue(Screen.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused code must not move on to the set-password screen.
        assertNull(Screen.find("et_pwd1"));

        Screen.type("et_verify", code);
        Screen.click("tv_ok");
        assertTrue(Screen.waitFor(() -> Screen.find("et_pwd1") != null, 5000));
    }

    @Test
    public void eachCheckShowsItsToastAndSendsNothing() {
        Game.start();
        Screen.waitFor(() -> Screen.find("tv_get_code") != null, 10000);
        // Keeps the last sendmsg request seen so far, which may be null, to prove later that none
        // of the checks below sent one.
        Map<String, String> sms = Game.server().lastRequest("v2/sendmsg");
        Screen.click("tv_get_code");
        // The checks come in order: phone number first, then the protocol box, then the code, each
        // on its own click.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        Screen.type("et_phone", "13800001003");
        Screen.click("tv_get_code");
        assertEquals("请先阅读并勾选同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        Screen.click("iv_check_protocol");
        Screen.click("tv_ok");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The idle gives any request that slipped past a check time to reach the server before the
        // comparison.
        Screen.idle(500);
        // assertSame compares identity, so even a new request equal to the old one would fail this
        // check.
        assertSame(sms, Game.server().lastRequest("v2/sendmsg"));

        Screen.click("tv_get_code");
        Screen.waitFor(() -> Game.server().lastSmsCode("13800001003") != null, 5000);
        Screen.type("et_verify", Game.server().lastSmsCode("13800001003"));
        Screen.click("tv_ok");
        Screen.waitFor(() -> Screen.find("et_pwd1") != null, 5000);
        Map<String, String> setPassword = Game.server().lastRequest("v2/user/setPassword");
        Screen.type("et_pwd1", "abc123");
        // The two passwords differ only in their last character, so only the match check can stop
        // them.
        Screen.type("et_pwd2", "abc124");
        Screen.click("tv_ok");
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        Screen.idle(500);
        assertSame(setPassword, Game.server().lastRequest("v2/user/setPassword"));
    }

    @Test
    public void aMinorIsStoppedByTheAgeLimitAndTheAppExits() {
        Game.start();
        Login.newPlayer("13800001004", "小明", "110101201506071234");
        assertTrue(Screen.waitFor(() -> Screen.find("tv_exit") != null, 5000));
        // A minor is never left signed in, so the SDK has no login user.
        assertNull(RaldenorSDK.ins().third.loginUser);

        // From here an app exit throws ExitGuard.Exit instead of ending the JVM, so the catch
        // below can check its status.
        ExitGuard.install();
        try {
            Screen.click("tv_exit");
            fail("the age limit must end the app");
        } catch (ExitGuard.Exit e) {
            assertEquals(0, e.status);
        }
    }
}
