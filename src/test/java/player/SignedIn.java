package player;

import com.raldenor.fr01.qysh4.MainActivity;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;

/** The app from its start with a new player signed in by phone and SMS code, in the game. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Sets the new user's password, or skips it when null; ifAuth 0 skips the real-name form. */
    public static MainActivity start(String phone, String password) {
        Game.server().settings().put("ifAuth", "0");
        MainActivity main = Game.start();
        signIn(phone, password);
        return main;
    }

    /** Signs a new player in on the SDK's login dialog, until the game URL loads. */
    public static void signIn(String phone, String password) {
        Login.byCode(phone);
        Screen.waitFor(() -> Screen.find("tv_skip") != null, 5000);
        if (password == null) {
            Screen.click("tv_skip");
        } else {
            Screen.type("et_pwd1", password);
            Screen.type("et_pwd2", password);
            Screen.click("tv_ok");
        }
        if (!Screen.waitFor(() -> RaldenorSDK.ins().gameController.getWebUrl().contains("sdkUid"), 10000)) {
            throw new AssertionError("the game did not load: " + Screen.show());
        }
    }

    /** The game page reports entering server 3 with role 77 (JS event 1002). */
    public static void enterServer() {
        new TxJSInterface().handlerJSEvent(1002,
                "{\"serverId\":3,\"serverName\":\"S3\",\"roleId\":77,\"roleName\":\"Hero\",\"roleLevel\":12,\"vip\":2}");
        Screen.waitFor(() -> !Game.server().roleReports().isEmpty(), 5000);
    }
}
