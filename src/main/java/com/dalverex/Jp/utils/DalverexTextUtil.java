/*
 * Masks personal text for display by replacing the middle of ID numbers, names and phone numbers
 * with asterisks.
 */
package com.dalverex.Jp.utils;

public class DalverexTextUtil {
    public DalverexTextUtil() {
    }

    /**
     * Keeps the first three and last two word characters, e.g. "abcdefgh" becomes "abc***gh"; a
     * null argument throws.
     */
    public static String insensitiveIdCard(String idCard) {
        return "".equals(idCard) ? "" : idCard.replaceAll("(?<=\\w{3})\\w(?=\\w{2})", "*");
    }

    /**
     * Any name of two or more characters becomes its first character plus "**", e.g. "Li" gives
     * "L**"; shorter names give "".
     */
    public static String insensitiveName(String name) {
        StringBuilder resultName = new StringBuilder();
        if (name.length() > 1) {
            resultName.append(name.substring(0, 1));
            String finalName = name.substring(2);
            return resultName.append(finalName.replace(finalName, "**")).toString();
        } else {
            return "";
        }
    }

    public static String insensitivePhoneNumber(String phoneNumber) {
        return "".equals(phoneNumber) ? "" : phoneNumber.replaceAll("(\\d{3})\\d{4}(.*)", "$1****$2");
    }

}
