/*
 * Lookup table from language id to display name; id 3 reads langs[2], English.
 */
package com.raldenor.txsdk.lang;

/**
 * Display names of the language ids used by LANGUAGE_SETTING and LanContextWrapper: id = index + 1
 * (1 zh-CN, 2 zh-TW, 3 en, 4 ko, 5 vi).
 */
public class LangType {
    public static String[] langs = {"简体中文", "繁體中文", "English", "한국어", "Tiếng Việt"};
}
