/*
 * An eagerly created singleton of two mutable Bundles; callers read and write keys directly, with
 * no locking.
 */
package com.raldenor.txsdk.controller;

import android.os.Bundle;

/**
 * Data the game hands over: account (account, agent, cdn, channel) and hero (roleId, serverId).
 */
public class TxGameData {
    private static final TxGameData INS = new TxGameData();

    public Bundle account = new Bundle();
    public Bundle hero = new Bundle();

    public static TxGameData getIns() {
        return INS;
    }
}
