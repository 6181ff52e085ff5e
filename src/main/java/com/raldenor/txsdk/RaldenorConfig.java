/*
 * Plain static fields with no synchronization; cdnUrl starts empty and is replaced when the game
 * reports its cdn through TxJSInterface.enterLogin.
 */
package com.raldenor.txsdk;

/**
 * Server switches and values the game hands over at run time. isTSTag picks the review server
 * (GAME_DOOR_URL_TS) and wins over isDebugSvrLink (GAME_DOOR_URL_TEST); with neither the game
 * enters through GAME_DOOR_URL.
 */
public class RaldenorConfig {
    public static boolean isTSTag = false;
    public static boolean isDebugSvrLink = false;
    public static String cdnUrl = "";
}
