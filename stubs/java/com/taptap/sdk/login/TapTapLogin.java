/* Stand-in for the TapTap SDK v4 login, a sign-in service. loginWithScopes signs in a local account
 * for this device: its open id is derived from the client id given to TapTapSdk.init and the
 * device's ANDROID_ID, its name from the open id. The account is kept in the app's preferences, so
 * getCurrentTapAccount returns it (also after a restart) until logout(). It fails (onFail) when
 * TapTapSdk.init has not run or the client id is blank. Callbacks arrive on the main thread. */
package com.taptap.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TapTapLogin {

    private static final String PREFS = "taptap_login_stand_in";

    /**
     * scopes is never read and no sign-in page is shown: the account is made at once from the
     * client id and ANDROID_ID, unlike the TapTap SDK, which has the player authorise the
     * requested scopes in the TapTap app or on a web page first.
     */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Context context = TapTapSdk.getContext();
        if (context == null || TapTapSdk.getOptions().getClientId() == null
                || TapTapSdk.getOptions().getClientId().trim().isEmpty()) {
            main.post(() -> callback.onFail(new TapTapException("TapTap SDK is not initialised with a client id")));
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = TapTapSdk.getOptions().getClientId() + "/" + androidId;
        String openId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String name = "TapUser" + openId.substring(0, 6);
        prefs(context).edit().putString("openId", openId).putString("name", name).apply();
        TapTapAccount account = new TapTapAccount(name, openId);
        main.post(() -> callback.onSuccess(account));
    }

    /**
     * Null when nobody is signed in, or before TapTapSdk.init.
     */
    public static TapTapAccount getCurrentTapAccount() {
        Context context = TapTapSdk.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = prefs(context);
        String openId = prefs.getString("openId", "");
        if (openId.isEmpty()) {
            return null;
        }
        return new TapTapAccount(prefs.getString("name", ""), openId);
    }

    public static void logout() {
        Context context = TapTapSdk.getContext();
        if (context != null) {
            prefs(context).edit().clear().apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
