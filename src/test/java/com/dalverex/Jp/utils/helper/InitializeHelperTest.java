package com.dalverex.Jp.utils.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldenor.txsdk.RaldenorSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import player.Game;
import player.Login;
import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class InitializeHelperTest {

    @After
    public void leaveTheApp() {
        Screen.close();
    }

    @Test
    public void initSucceedsAndTheHostOpensALoginPanelWithTapLoginAndTheProtocol() {
        Game.server().settings().putAll(Map.of("taptapLoginSwitch", "1", "show_privacy_policy", "1"));
        Game.start();
        assertTrue("InitListener.onSuccess reached the proxy", Screen.waitFor(
                () -> RaldenorSDK.ins().third.getState() == 2, 10000));
        assertTrue(Screen.waitFor(() -> Screen.find("et_phone") != null, 5000));
        assertNotNull(Screen.find("iv_tap_login"));
        assertNotNull(Screen.find("ll_protocol"));
    }

    @Test
    public void switchesOffHideTapLoginAndTheProtocolAndSkipTheRealNameForm() {
        Game.server().settings().putAll(Map.of("taptapLoginSwitch", "0", "show_privacy_policy", "0",
                "ifAuth", "0"));
        Game.start();
        assertTrue(Screen.waitFor(() -> Screen.find("et_phone") != null, 10000));
        assertNull(Screen.find("iv_tap_login"));
        assertNull(Screen.find("ll_protocol"));

        Login.byCode("13800002001");
        Screen.waitFor(() -> Screen.find("tv_skip") != null, 5000);
        Screen.click("tv_skip");
        assertTrue(Login.nextGameUrl("").contains("sdkUid="));
    }
}
