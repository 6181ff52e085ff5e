package player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.raldenor.fr01.qysh4.MainActivity;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The tests' way into the web game: the app started, signed in through the SDK's phone login (no
 * real-name form), and the game page loaded; then the test plays the page through its txApp bridge.
 * Tests that use it run with @Config(shadows = PageShadow.class).
 */
public final class InGame {
    private InGame() {
    }

    public static MainActivity enter(String phone) {
        Game.server().settings().put("ifAuth", "0");
        MainActivity main = Game.start();
        assertTrue(Screen.waitFor(() -> Screen.find("et_phone") != null, 10000));
        signIn(phone);
        return main;
    }

    /** Signs in on the SDK's login dialog with an SMS code; a new user skips setting a password. */
    public static void signIn(String phone) {
        String before = page() == null ? null : page().getUrl();
        Screen.type("et_phone", phone);
        Screen.click("iv_check_protocol");
        Screen.click("tv_get_code");
        assertTrue(Screen.waitFor(() -> Game.server().lastSmsCode(phone) != null, 5000));
        Screen.type("et_verify", Game.server().lastSmsCode(phone));
        Screen.click("tv_ok");
        Screen.waitFor(() -> Screen.find("tv_skip") != null, 3000);
        if (Screen.find("tv_skip") != null) {
            Screen.click("tv_skip");
        }
        assertTrue("the game page loads", Screen.waitFor(() -> page() != null && page().getUrl() != null
                && !page().getUrl().equals(before), 15000));
    }

    /** The player backs out of the app: every activity finishes, as Android then destroys them. */
    public static void leave() {
        for (Activity a; (a = Screen.top()) != null; ) {
            a.finish();
        }
    }

    public static WebView page() {
        return RaldenorSDK.ins().gameController == null ? null : RaldenorSDK.ins().gameController.getWebView();
    }

    /** The page calls txApp as the start's js command does: "id value" or "method args". */
    public static void js(String args) {
        try {
            Player.js(args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Screen.idle(300);
    }

    /** The bridge as registered on the game page, to call on the main thread. */
    public static TxJSInterface txApp() {
        return (TxJSInterface) ((ShadowWebView) Shadow.extract(page())).getJavascriptInterface("txApp");
    }

    /** A long press on the screen, as the start's hold command. */
    public static void hold() {
        Player.hold();
    }

    /** The last script the app sent to the page. */
    public static String lastScript() {
        java.util.List<String> sent = PageShadow.sent();
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }
}
