/*
 * Drives the floating icon's menu for signed-in players: each panel shows server data, the
 * settings panel changes the phone and the password, and switching account or hiding removes the
 * icon; logout codes are read back from the log.
 */
package com.dalverex.Jp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.ui.activity.ProtocolActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import player.Game;
import player.Screen;
import player.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @After
    public void closeTheGame() {
        Screen.close();
    }

    private static void waitFor(String key) {
        // The failure message includes Screen.show(), so a missing view can be traced to what was
        // on screen.
        assertTrue(key + " in " + Screen.show(), Screen.waitFor(() -> Screen.find(key) != null, 5000));
    }

    /** The code the SDK last handed to the game's logout listener (CallbackManager logs it). */
    private static String lastLogoutCode() {
        String code = "";
        // Logs are scanned in order and the last match wins, so with codes 2 then 3 logged the
        // result is "3"; with no match it stays empty.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiLog")) {
            if (item.msg.contains("onLogoutSuccess: code = ")) {
                // The regex keeps only the digits after "code = ": "onLogoutSuccess: code = 3"
                // gives "3".
                code = item.msg.replaceAll(".*code = (\\d+).*", "$1");
            }
        }
        return code;
    }

    @Test
    public void theFloatingIconOpensWelfareCustomerServiceWalletAndSettings() {
        SignedIn.start("13600000001", null);
        // Points are set on the server before the wallet opens, and the wallet must then show 42.
        Game.server().setPoints(CurrentUserConfig.getInstance().getUid(), 42);
        Screen.click("iv_float");
        // The menu header masks the number: 13600000001 shows as 136****0001.
        assertEquals("136****0001", Screen.text("tv_name"));

        Screen.click("ll_fuli");
        waitFor("tv_daily_sign_in_desc");
        assertEquals("Daily sign-in rewards", Screen.text("tv_daily_sign_in_desc"));
        // The daily sign-in text shows, but tv_gift_code is absent.
        assertNull("no gift code before a review", Screen.find("tv_gift_code"));
        Screen.click("iv_back");
        Screen.click("ll_customer");
        // Panels fill in after a server reply, so the test waits for the expected value before
        // asserting it.
        Screen.waitFor(() -> "10001".equals(Screen.text("tv_contact")), 5000);
        assertEquals("10001", Screen.text("tv_contact"));
        Screen.click("iv_back");
        Screen.click("ll_money");
        Screen.waitFor(() -> "42".equals(Screen.text("tv_jifen")), 5000);
        assertEquals("42", Screen.text("tv_jifen"));
        Screen.click("iv_back");
        Screen.click("ll_setting");
        Screen.waitFor(() -> Screen.find("rl_change_pwd") != null, 5000);
        // With null as the second argument to SignedIn.start, the password tag reads 设置密码.
        assertEquals("136****0001 设置密码", Screen.text("tv_phone_num") + " " + Screen.text("tv_pwd_tag"));
        Screen.click("rl_privacy_protocol");
        assertTrue(Screen.top() instanceof ProtocolActivity);
        assertEquals(Game.server().rootUrl() + "page/privacy.html",
                ((android.webkit.WebView) Screen.find("wv_protocol")).getUrl());
    }

    @Test
    public void changingThePhoneVerifiesTheBoundOneInTheCodeBoxesThenBindsTheNewOne() {
        SignedIn.start("13600000002", null);
        Screen.click("iv_float");
        Screen.click("ll_setting");
        waitFor("tv_phone_num");
        Screen.click("rl_bind_phone");
        Screen.click("tv_get_code");
        // The code goes to the bound number first and is typed into the vcv_code boxes;
        // verifyMsgCode must carry that old number.
        Screen.waitFor(() -> Game.server().lastSmsCode("13600000002") != null, 5000);
        Screen.type("vcv_code", Game.server().lastSmsCode("13600000002"));
        Screen.click("tv_ok");
        waitFor("et_phone");
        assertEquals("13600000002", Game.server().lastRequest("v2/user/verifyMsgCode").get("mobile"));

        // The new number then needs its own code before the binding succeeds.
        Screen.type("et_phone", "13600000012");
        Screen.click("tv_get_code");
        Screen.waitFor(() -> Game.server().lastSmsCode("13600000012") != null, 5000);
        Screen.type("et_code", Game.server().lastSmsCode("13600000012"));
        Screen.click("tv_ok");
        Screen.waitFor(() -> Screen.find("et_phone") == null, 5000);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Reopening settings shows the masked new number, so the binding reached the account.
        Screen.click("iv_float");
        Screen.click("ll_setting");
        Screen.waitFor(() -> "136****0012".equals(Screen.text("tv_phone_num")), 5000);
        assertEquals("136****0012", Screen.text("tv_phone_num"));
    }

    @Test
    public void changingThePasswordLogsOutWithCode3AndTheNewOneSignsIn() {
        SignedIn.start("13600000003", "old123");
        Screen.click("iv_float");
        Screen.click("ll_setting");
        waitFor("rl_change_pwd");
        Screen.click("rl_change_pwd");
        Screen.type("et_pwd_old", "old123");
        Screen.type("et_pwd_new1", "new456");
        Screen.type("et_pwd_new2", "new456");
        Screen.click("tv_ok");
        // After the change the app returns to a login screen with tv_go_pwd_login, and logout code
        // 3 has been logged.
        Screen.waitFor(() -> Screen.find("tv_go_pwd_login") != null, 5000);
        assertEquals("3", lastLogoutCode());

        Screen.click("tv_go_pwd_login");
        Screen.type("et_phone", "13600000003");
        Screen.type("et_pwd", "new456");
        Screen.click("iv_protocol");
        Screen.click("tv_ok");
        assertTrue(Screen.show(), Screen.waitFor(() -> Screen.find("iv_float") != null, 5000));
    }

    @Test
    public void switchAccountLogsOutWithCode2HideRemovesTheIconAndTheWalletNeedsPoints() {
        // switchStatus 0 hides the wallet entry for this sign-in; the finally puts it back to 1
        // even if sign-in fails.
        Game.server().settings().put("switchStatus", "0");
        try {
            SignedIn.start("13600000004", null);
        } finally {
            Game.server().settings().put("switchStatus", "1");
        }
        Screen.click("iv_float");
        assertNull("no wallet while points are off", Screen.find("ll_money"));
        Screen.click("ll_change_account");
        Screen.click("tv_submit");
        // Switching account logs out with code 2 and removes the icon.
        assertEquals("2", lastLogoutCode());
        assertNull(Screen.find("iv_float"));

        SignedIn.signIn("13600000005", null);
        Screen.click("iv_float");
        // A second player hides the icon through the menu and a confirm.
        Screen.click("ll_hide_float");
        Screen.click("tv_submit");
        assertNull(Screen.find("iv_float"));
    }
}
