/*
 * Gives tests short entry points into the game. enter and signIn delegate to SignedIn, and js and
 * hold to Player. page, txApp and lastScript read the game's WebView and the scripts PageShadow
 * recorded.
 */
package player;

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
        return SignedIn.start(phone, null);
    }

    /** Signs in on the SDK's login dialog with an SMS code; a new user skips setting a password. */
    public static void signIn(String phone) {
        SignedIn.signIn(phone, null);
    }

    public static WebView page() {
        // Returns null before the SDK has a game controller, so callers can poll it in a wait.
        return RaldenorSDK.ins().gameController == null ? null : RaldenorSDK.ins().gameController.getWebView();
    }

    /** The page calls txApp as the start's js command does: "id value" or "method args". */
    public static void js(String args) {
        try {
            Player.js(args);
        } catch (Exception e) {
            // Any failure from the bridge call is rethrown unchecked, so tests need not declare
            // checked exceptions.
            throw new IllegalStateException(e);
        }
        // The 300 idle gives the app time to run what the call set off before the test asserts.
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
        // An empty string instead of an exception when nothing was sent lets tests call equals or
        // endsWith on the result directly.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }
}
