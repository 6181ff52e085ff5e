/*
 * Covers init as the host sees it: server switches that shape the login panel, an init reply
 * missing a key, and crash handling. The SDK's state is read from RaldenorSDK: 2 once init has
 * succeeded, and 1 while it is still waiting. Each test changes server settings before Game.start
 * because init reads them once, and Screen.close resets the app between tests.
 */
package com.dalverex.Jp.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dalverex.Jp.utils.CrashHunter;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.CrashDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

import player.ExitGuard;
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
        // Map.of gives an immutable map, but putAll only copies its entries into the server's own
        // settings.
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
        // With ifAuth "0" the real-name form can be skipped, which the code login further down
        // uses.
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

    @Test
    public void anInitReplyMissingADataKeyFailsInitAndTheHostTriesAgainUntilItSucceeds() {
        // remove returns the earlier value so the finally block can restore it; the reply then
        // lacks that key until then.
        String forceUpdate = Game.server().settings().remove("forceUpdate");
        try {
            Game.start();
            assertTrue(Screen.waitFor(() -> Game.server().lastRequest("v2/init") != null, 10000));
            // The three-second idle gives the SDK time to retry; the state must still be 1 because
            // every reply so far is missing the key.
            Screen.idle(3000);
            assertEquals("step 7 still waits", 1, RaldenorSDK.ins().third.getState());
        } finally {
            Game.server().settings().put("forceUpdate", forceUpdate);
        }
        // With the key restored, a later retry succeeds and the login panel appears.
        assertTrue(Screen.waitFor(() -> Screen.find("et_phone") != null, 10000));
    }

    @Test
    public void aCrashWithNoStorageForItsLogStillReachesTheHostsCrashScreen() {
        Game.start();
        assertTrue(Screen.waitFor(() -> RaldenorSDK.ins().third.getState() == 2, 10000));
        // Unmounted storage leaves the crash handler nowhere to write its log.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ExitGuard.install();
        // The handler ends with an app exit, which ExitGuard turns into the expected exception.
        assertThrows(ExitGuard.Exit.class,
                () -> new CrashHunter().uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        assertTrue(Screen.top() instanceof CrashDialog);
    }
}
