/*
 * Derives request keys from the cached app id and seals or opens byte arrays with AES-128 in CBC
 * mode. encrypt and decrypt share one layout, with the IV first and the ciphertext after it. Each
 * call turns the key string into a cipher key the same way through secretKey, so both sides only
 * need to agree on that string. Checked crypto failures leave as IllegalStateException, so callers
 * never handle GeneralSecurityException.
 */
package com.getui.bxsdk.util;

import com.getui.bxsdk.core.SdkState;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing and body encryption. AES/CBC/PKCS5Padding keyed with the first 16 bytes of
 * SHA-256 of the key string; a random 16-byte IV is written before the ciphertext. The encrypted
 * and public keys are settings (system properties bx.crypto.encryptedKey and bx.crypto.publicKey)
 * that default to the hex SHA-256 of the app key and to the app key itself.
 */
public final class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * One AES block; both the IV prefix in encrypt and the split point in decrypt rely on this
     * length.
     */
    private static final int IV_LENGTH = 16;

    public static byte[] sha256(String text) {
        try {
            // A null text fails on getBytes before any hashing; the digest is always 32 bytes.
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppKey() {
        return SdkState.getCachedGetuiAppId();
    }

    public static String getEncryptedKey() {
        // With no property set, the 32-byte hash becomes a 64-character lowercase hex string.
        return System.getProperty("bx.crypto.encryptedKey", toHex(sha256(getAppKey())));
    }

    public static String getPublicKey() {
        return System.getProperty("bx.crypto.publicKey", getAppKey());
    }

    public static byte[] encrypt(byte[] data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV per call means the same data and key give different output each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // PKCS5 pads to whole blocks, so 20 bytes of data give 32 bytes of ciphertext and 48
            // bytes in all.
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decrypt(byte[] data, String key) {
        try {
            // Anything shorter than the IV prefix cannot hold an IV and is rejected before a
            // cipher is built.
            if (data == null || data.length < IV_LENGTH) {
                throw new GeneralSecurityException("data too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
                    new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
            // A wrong key or altered bytes usually fail the padding check here and come out as
            // IllegalStateException.
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec secretKey(String key) {
        return new SecretKeySpec(Arrays.copyOf(sha256(key), 16), "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xff turns a negative byte such as -1 into 255, printed as "ff", so each byte
            // gives exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
