/*
 * Encrypts and decrypts strings with AES in CBC mode, using one process-wide key string that
 * setSecretKey sets once. The public string methods hash that key string with SHA-256 into an AES
 * key, run the private byte-array cipher methods, and convert between UTF-8 text and unwrapped
 * Base64. Every failure is caught and printed, so callers get an empty string instead of an
 * exception. setSecretKey must run before the first encrypt or decrypt for the intended key to be
 * used.
 */
package com.dalverex.Jp.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private final static String HASH_ALGORITHM = "SHA-256";
    private final static String AES_MODE = "AES/CBC/PKCS7Padding";
    private final static String CIPHER = "AES";
    /**
     * Every call reads this shared key string. setSecretKey writes it only while it is still
     * empty, so the first non-empty value stays for the life of the process.
     */
    private static String SECRET_KEY = "";


    public static String decrypt(String encryptedData) {
        try {
            // The steps are Base64 decode, then decrypt, then UTF-8 decode. If the inner decrypt
            // fails it returns null, new String then throws on the null array, and the catch turns
            // that into an empty string.
            return new String(decrypt(generateKey(SECRET_KEY), Base64.decode(encryptedData, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * AES方式加密
     *
     * @param plainText 待加密的字符串，使用SECRET_KEY作为秘钥
     * @return 返回Base64转码后的加密字符串
     */

    public static String encrypt(String plainText) {
        try {
            // Key derivation is the same as in decrypt. A null result from the inner encrypt makes
            // Base64.encodeToString throw, so a cipher failure also ends as an empty string.
            return Base64.encodeToString(encrypt(generateKey(SECRET_KEY), plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    private static SecretKeySpec generateKey(final String password) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
        final byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        digest.update(bytes, 0, bytes.length);
        // The SHA-256 digest is always 32 bytes whatever the password length, so the AES key is
        // always 256 bits.
        final byte[] key = digest.digest();
        return new SecretKeySpec(key, CIPHER);
    }


    /**
     * 初始化秘钥，仅在尚未设置时生效
     *
     * @param field 秘钥字符串
     */
    public static void setSecretKey(String field) {
        if (TextUtils.isEmpty(SECRET_KEY)) {
            SECRET_KEY = field;
        }
    }


    /**
     * AES 加密操作
     *
     * @param key  密钥
     * @param data 待加密内容
     * @return 返回加密后的数据
     */
    private static byte[] encrypt(SecretKeySpec key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // Both directions build the same fixed 16-byte IV, so ciphertext from here decrypts
            // only through this class's decrypt with the same key string.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * AES 解密操作
     *
     * @param key  密钥
     * @param data 待解密内容
     * @return 返回解密后的数据
     */
    private static byte[] decrypt(SecretKeySpec key, byte[] data) {

        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
