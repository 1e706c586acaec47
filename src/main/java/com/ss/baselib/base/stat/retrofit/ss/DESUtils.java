/*
 * Turns strings into URL-safe Base64 text of their DES/ECB/PKCS5 ciphertext and back, with a key
 * derived from DES_PASSWORD. The public String methods derive the 8-byte key, call the private
 * byte-array methods and convert text with the platform default charset. Any failure, null input
 * included, comes back as null instead of an exception.
 */
package com.ss.baselib.base.stat.retrofit.ss;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

/**
 * 安卓端DES加密解密工具
 *
 */
public final class DESUtils {

    // key
    private static String DES_PASSWORD = "YOUR_DES_KEY";

    /**
     * 解密
     */
    private static byte[] decrypt(byte[] data, byte[] key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

        if (data == null) throw new IllegalArgumentException("Specified data must not be null");
        if (key == null) throw new IllegalArgumentException("Specified key must not be null");

        // 还原密钥
        Key k = getKey(key);

        // 执行解密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, k);

        // doFinal throws when the key differs from the encrypting one or the input is not a
        // multiple of 8 bytes; the public decrypt turns that into null.
        return cipher.doFinal(data);
    }

    /**
     * 加密
     */
    private static byte[] encrypt(byte[] data, byte[] key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {

        if (data == null) throw new IllegalArgumentException("Specified data must not be null");
        if (key == null) throw new IllegalArgumentException("Specified key must not be null");
        // 还原密钥
        Key k = getKey(key);

        // 执行加密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, k);

        // PKCS5 padding always adds 1 to 8 bytes, so a 5-byte input yields 8 bytes and an exactly
        // 8-byte input yields 16.
        return cipher.doFinal(data);
    }

    // 生成密钥
    private static Key getKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "DES");
    }

    // 使用给定密码生成密钥
    private static byte[] getKeyBytes(byte[] password) {
        // DES keys are 8 bytes: Arrays.copyOf keeps the first 8 bytes of a longer password and
        // appends zero bytes to a shorter one, e.g. a 5-byte password gets three zeros.
        return Arrays.copyOf(password, 8);
    }

    /**
     * 使用BASE64解密DES
     */
    public static String decrypt(String data) {
        try {
            byte[] key = getKeyBytes(DES_PASSWORD.getBytes(Charset.defaultCharset()));
            byte[] des = decrypt(Base64.decodeBase64(data), key);
            return des == null ? null : new String(des, Charset.defaultCharset());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用BASE64加密DES
     */
    public static String encrypt(String data) {
        try {
            byte[] key = getKeyBytes(DES_PASSWORD.getBytes(Charset.defaultCharset()));
            // encodeBase64 with (false, true) gives one unchunked line in the URL-safe alphabet
            // without padding; decodeBase64 also accepts that alphabet, so decrypt can read this
            // output.
            return StringUtils.newStringUtf8(Base64.encodeBase64(encrypt(data.getBytes(Charset.defaultCharset()), key), false, true));
        } catch (Exception e) {
            return null;
        }
    }
}
