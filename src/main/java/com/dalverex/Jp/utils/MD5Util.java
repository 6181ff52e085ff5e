/*
 * Computes lowercase hexadecimal MD5 digests, and signs a parameter string by hashing it with a
 * key appended.
 */
package com.dalverex.Jp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String md5Sign(String data) {
        String hashedData = new String();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer("");
            int temp;
            for (int i = 0; i < messageDigest.length; i++) {
                temp = messageDigest[i];
                // Converts the signed byte to 0–255 and pads values under 16, so each byte gives
                // two digits. For example, -1 becomes "ff" and 10 becomes "0a", for 32 characters
                // in total.
                if (temp < 0) temp += 256;
                if (temp < 16) hexString.append("0");

                hexString.append(Integer.toHexString(temp));
            }
            hashedData = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashedData;
    }

    /**
     * 将参数加上密钥进行创建MD5签名
     *
     * @param key        密钥
     */
    public static String createSign(String paramsJson, String key) {
        // A null paramsJson counts as empty, so only the key is hashed.
        String dataStr = (paramsJson == null ? "" : paramsJson) + key;
        return md5Sign(dataStr);
    }
}
