package com.raldenor.fr01.qysh4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import player.Game;
import player.Login;
import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class Haiwansh4ProxyTest {

    @After
    public void leaveTheApp() {
        Screen.close();
    }

    @Test
    public void theGamesRoleEventsPostChooseRoleWithItsValues() {
        Game.start();
        Login.newAdult("13800003001");
        Login.nextGameUrl("");
        String uid = RaldenorSDK.ins().third.loginUser.getString("account");
        int before = Game.server().roleReports().size();
        TxJSInterface game = new TxJSInterface();
        game.handlerJSEvent(1003, "{\"serverId\":7,\"serverName\":\"S7\",\"roleId\":501,\"roleName\":\"Hero\",\"roleLevel\":1}");
        game.handlerJSEvent(1002, "{\"serverId\":7,\"serverName\":\"S7\",\"roleId\":501,\"roleName\":\"Hero\",\"roleLevel\":1,\"vip\":0}");
        game.handlerJSEvent(1004, "{\"serverId\":7,\"serverName\":\"S7\",\"roleId\":501,\"roleName\":\"Hero\",\"roleLevel\":2,\"vip\":3}");
        Screen.waitFor(() -> Game.server().roleReports().size() == before + 3, 5000);

        List<Map<String, String>> reports = Game.server().roleReports().subList(before, before + 3);
        assertEquals("", reports.get(0).get("vip"));
        assertEquals("vip0", reports.get(1).get("vip"));
        for (Map<String, String> r : reports) {
            assertEquals(List.of(uid, "7", "S7", "501", "Hero"), List.of(r.get("uid"), r.get("serverId"),
                    r.get("serverName"), r.get("roleId"), r.get("nickName")));
        }
        assertEquals(List.of("1", "1", "2"), reports.stream().map(r -> r.get("level")).toList());
        assertEquals("vip3", reports.get(2).get("vip"));
    }

    @Test
    public void logoutGoesBackToLoginAndTheSamePlayerSignsInAgainWithoutSetUp() {
        Game.start();
        Login.newAdult("13800003002");
        String first = Login.nextGameUrl("");
        String uid = RaldenorSDK.ins().third.loginUser.getString("account");

        new TxJSInterface().handlerJSEvent(8, "");
        assertTrue(Screen.waitFor(() -> Screen.find("tv_get_code") != null, 5000));
        assertNull("the floating icon hides", Screen.find("iv_float"));

        Login.byCode("13800003002");
        String second = Login.nextGameUrl(first);
        assertEquals(uid, RaldenorSDK.ins().third.loginUser.getString("account"));
        assertNotEquals(first, second);
        assertTrue(Login.page(second).contains("Player " + uid + " signed in"));
    }
}
