/*
 * Plays the web game's bridge calls through InGame.js and checks what the proxy passes on. Role
 * events become server role reports, a pay call opens the SDK's pay dialog, and logout and account
 * switch return to the phone login. A share answers the page, and getEnterLink picks its base from
 * RaldenorConfig flags. The server is shared across the JVM, so role checks count from the report
 * list's size before the calls.
 */
package com.raldenor.fr01.qysh4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.raldenor.txsdk.RaldenorConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.CrashDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import player.ExitGuard;
import player.Game;
import player.InGame;
import player.PageShadow;
import player.Screen;

/** The game's calls that Haiwansh4Proxy hands to the SDK: roles, pay, logout, share, the enter link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class Haiwansh4ProxyTest {

    @After
    public void leaveTheGame() {
        Screen.close();
    }

    @Test
    public void roleEventsReachTheSdkWithTheGamesFields() {
        InGame.enter("13900000001");
        int before = Game.server().roleReports().size();
        // The first token is the event id, and the rest is the JSON the page sends with it.
        InGame.js("1002 {\"serverId\":3,\"serverName\":\"S3\",\"roleId\":5001,\"roleName\":\"Feng\",\"roleLevel\":12,\"vip\":2}");
        InGame.js("1003 {\"serverId\":3,\"serverName\":\"S3\",\"roleId\":5002,\"roleName\":\"Yu\",\"roleLevel\":1}");
        InGame.js("1004 {\"serverId\":3,\"serverName\":\"S3\",\"roleId\":5002,\"roleName\":\"Yu\",\"roleLevel\":2}");
        // types 0 (1001, 10000) and 4 (1007) are only logged
        InGame.js("1001 {\"serverId\":4,\"roleId\":1}");
        InGame.js("1007 {\"serverId\":4,\"roleId\":1}");
        InGame.js("10000 {\"serverId\":4,\"roleId\":1}");
        // Only 1002, 1003 and 1004 produce a report each, so three new reports are awaited. The
        // idle afterwards lets any extra report from 1001, 1007 or 10000 arrive, so the exact
        // count below would catch it.
        assertTrue(Screen.waitFor(() -> Game.server().roleReports().size() >= before + 3, 5000));
        Screen.idle(1000);
        List<Map<String, String>> roles = Game.server().roleReports();
        assertEquals(before + 3, roles.size());
        Map<String, String> entered = roles.get(before);
        // roleName arrives as nickName, roleLevel as level, and vip gains a "vip" prefix.
        assertEquals("5001 Feng 12 vip2 3 S3", entered.get("roleId") + " " + entered.get("nickName") + " "
                + entered.get("level") + " " + entered.get("vip") + " " + entered.get("serverId") + " " + entered.get("serverName"));
        // Without vip in the JSON the vip field is an empty string, hence the trailing space.
        assertEquals("5002 Yu 1 ", roles.get(before + 1).get("roleId") + " " + roles.get(before + 1).get("nickName")
                + " " + roles.get(before + 1).get("level") + " " + roles.get(before + 1).get("vip"));
        assertEquals("2", roles.get(before + 2).get("level"));
    }

    @Test
    public void payFromTheGameOpensTheSdksPayDialog() {
        InGame.enter("13900000002");
        InGame.js("10 {\"skuId\":\"sku_6\",\"cpOrderId\":\"cp-1\",\"extra\":\"role5001\"}");
        // The find guard keeps Screen.text from being read before the pay dialog exists.
        assertTrue(Screen.waitFor(() -> "60 Gems".equals(Screen.find("tv_sku_name") == null ? null : Screen.text("tv_sku_name")), 5000));
        assertEquals("6.00", Screen.text("tv_real_cost"));
    }

    @Test
    public void payMissingAKeyStartsNoPaymentAndTheGameRunsOn() {
        InGame.enter("13900000003");
        // ExitGuard turns System.exit on this thread into an exception, so an exit path fails the
        // test instead of ending the JVM.
        ExitGuard.install();
        InGame.js("10 {\"skuId\":\"sku_6\",\"extra\":\"role5001\"}");
        Screen.idle(1000);
        // The pay call without cpOrderId must neither crash nor open a pay dialog.
        assertFalse(Screen.top() instanceof CrashDialog);
        assertNull("no pay dialog", Screen.find("tv_sku_name"));
    }

    @Test
    public void logoutFromTheGameSignsInAgainWithTheNewSign() {
        InGame.enter("13900000004");
        String first = InGame.page().getUrl();
        // Event 8 must bring up the SDK's phone login with the login button visible.
        InGame.js("8");
        assertNotNull("the SDK's login dialog", Screen.find("et_phone"));
        assertEquals(View.VISIBLE, Screen.top().findViewById(R.id.loginBtn).getVisibility());
        InGame.signIn("13900000005");
        String again = InGame.page().getUrl();
        assertTrue(again.startsWith(Game.server().gameDoorUrl() + "?sdkUid="));
        // Only the part before the first & is compared, the sdkUid parameter, so a different
        // player must be signed in.
        assertNotEquals("another player's sdkUid", first.split("&")[0], again.split("&")[0]);
    }

    @Test
    public void switchAccountInTheUserCenterGoesBackToLogin() {
        InGame.enter("13900000006");
        Screen.click("iv_float");
        Screen.click("ll_change_account");
        Screen.click("tv_submit");
        assertNotNull(Screen.find("et_phone"));
        // The account switch leaves the game URL empty.
        assertEquals("", RaldenorSDK.ins().gameController.getWebUrl());
    }

    @Test
    public void shareFromTheGameAnswersThePageWithTheSdksResult() {
        InGame.enter("13900000007");
        InGame.js("txPlayerShare {\"title\":\"Join\",\"content\":\"See you in S3\"}");
        // The page receives the SDK's share result through SDK_shareCallBack, which is 1 in this
        // flow.
        assertEquals("TxGame.SDK_shareCallBack(1)", InGame.lastScript());
    }

    @Test
    public void theEnterLinkFollowsTheServerFlags() {
        Game.start();
        Bundle user = new Bundle();
        user.putString("account", "42");
        user.putString("sign", "ab");
        RaldenorSDK.ins().third.loginUser = user;
        // getEnterLink appends sdkUid, sign and the package as channel to a base chosen by two
        // static flags. No flag gives the server's game door, isDebugSvrLink gives the test host,
        // and isTSTag on top of it gives the ts host.
        String query = "?sdkUid=42&sign=ab&channel=com.raldenor.fr01.qysh4";
        assertEquals(Game.server().gameDoorUrl() + query, RaldenorSDK.ins().third.getEnterLink());
        RaldenorConfig.isDebugSvrLink = true;
        assertEquals("https://game-test.example/index.html" + query, RaldenorSDK.ins().third.getEnterLink());
        RaldenorConfig.isTSTag = true;
        assertEquals("https://game-ts.example/index.html" + query, RaldenorSDK.ins().third.getEnterLink());
        // The flags are static, so they are set back before the test ends.
        RaldenorConfig.isTSTag = false;
        RaldenorConfig.isDebugSvrLink = false;
    }
}
