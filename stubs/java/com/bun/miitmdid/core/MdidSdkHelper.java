/* Stand-in for the MSA OAID SDK (a device-id service). InitCert accepts any text that holds a PEM
 * certificate block. InitSdk then answers at once, on the calling thread:
 * - 1008616 (cert error) when no certificate was accepted,
 * - 1008612 (device not supported) when the device has no ANDROID_ID,
 * - else it calls the listener with a supported, unlimited supplier whose OAID is derived from the
 *   ANDROID_ID, and returns 1008610 (sync ok).
 * On the error codes the listener is not called: the caller answers for itself, so it hears one
 * result either way. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static volatile boolean certAccepted = false;

    public static boolean InitCert(Context context, String pem) {
        // Any text holding a PEM certificate block is accepted here, while the real SDK also
        // checks that the certificate was issued for the app's package.
        certAccepted = pem != null && pem.contains("-----BEGIN CERTIFICATE-----")
                && pem.contains("-----END CERTIFICATE-----");
        return certAccepted;
    }

    /**
     * Answers are immediate, so no timeout applies.
     */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (!certAccepted) {
            return 1008616;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return 1008612;
        }
        String oaid = UUID.nameUUIDFromBytes(("oaid/" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        listener.onSupport(new IdSupplierImpl(true, oaid));
        return 1008610;
    }
}
