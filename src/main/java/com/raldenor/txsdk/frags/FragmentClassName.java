/*
 * String keys passed to FragmentManager.switchFragment to pick a panel.
 */
package com.raldenor.txsdk.frags;

/**
 * Names of the panels FragmentManager switches between.
 */
public class FragmentClassName {
    public static final String LOGIN = "LOGIN";
    public static final String REGIST = "REGIST";
}
