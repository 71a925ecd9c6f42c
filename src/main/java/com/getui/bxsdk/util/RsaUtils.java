/*
 * Parses an X.509-encoded RSA public key and encrypts bytes with it, using OAEP padding with SHA-1
 * and MGF1.
 */
package com.getui.bxsdk.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtils {

    private static String ALGORITHM = "RSA";
    private static String TRANSFORMATION = "RSA/NONE/OAEPWithSHA1AndMGF1Padding";

    public static byte[] encrypt(byte[] source, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The data is encrypted in one doFinal call, so source must fit one RSA block. With
            // OAEP-SHA1 that is the key size in bytes minus 42, for example 214 bytes for a
            // 2048-bit key. Failures print a stack trace and return null.
            return cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PublicKey parsePublicKey(byte[] bytesPublicKey) {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytesPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            return keyFactory.generatePublic(keySpec);
        } catch (Throwable e) {
            return null;
        }
    }

}
