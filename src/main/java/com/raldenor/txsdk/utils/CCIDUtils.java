/*
 * Gives each install a stable id, stored on first use and read back afterwards.
 */
package com.raldenor.txsdk.utils;

import android.content.Context;

import java.util.UUID;

public class CCIDUtils {
    private static final String KEY = "raldenor_ccid";

    /**
     * The install's unique id: a random id made on first use and kept in TxSharedPreference. It has
     * no '_', because log file names put it before "_timestamp".
     */
    public static String getUniqueId(Context context) {
        String id = TxSharedPreference.get(KEY);
        if (id == null) {
            // A random UUID with its dashes removed is 32 hex characters, so it contains no '_'.
            id = UUID.randomUUID().toString().replace("-", "");
            TxSharedPreference.set(KEY, id);
        }
        return id;
    }
}
