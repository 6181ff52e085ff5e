/*
 * Callbacks for the exit-game prompt: player cancelled, or confirmed exit.
 */
package com.dalverex.Jp.listener;

public interface ExitGameListener {
    void onCancel();

    void onConfirm();
}
