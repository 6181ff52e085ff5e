/*
 * Builds random strings from 62 characters, drawing each index with SecureRandom.
 */
package com.dalverex.Jp.utils;

import java.security.SecureRandom;

public class RandomUtil {
    private static final String NUM_LARGE_SMALL_LETTER =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成指定长度的随机字符串（数字、大写字母、小写字母）
     */
    public static String getNumLargeSmallLetter(int length) {
        // Each character is drawn independently and uniformly from the 62, so length 8 has 62^8
        // possible results; length 0 returns "" and a negative length makes the StringBuilder
        // constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NUM_LARGE_SMALL_LETTER.charAt(RANDOM.nextInt(NUM_LARGE_SMALL_LETTER.length())));
        }
        return sb.toString();
    }
}
