/*
 * Single callback fired by CallbackManager after logout has cleared stored user state.
 */
package com.dalverex.Jp.listener;

public interface LogoutListener {
    void onLogoutSuccess(int code, String msg);
}
