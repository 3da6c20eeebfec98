/*
 * Symmetric encrypt and decrypt helpers using AES in CBC mode with PKCS5 padding, a raw key from
 * the caller and a constant IV shared by both directions. ResponseParser passes the bytes of the
 * session uuid string as the key. Both methods return null for null or empty input and for any
 * checked crypto failure instead of throwing. Both are synchronized on the class, so calls from
 * all threads run one at a time.
 */
package com.bellatro.wk.stand.alone.recorder.crypto;

import android.annotation.SuppressLint;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    @SuppressLint("TrulyRandom")
    public static synchronized byte[] encrypt(byte[] plainData, byte[] key) {
        // The key must have a length AES accepts, 16, 24 or 32 bytes; any other length fails in
        // init with InvalidKeyException, and the result is null.
        if (plainData == null || key == null || plainData.length == 0 || key.length == 0) {
            return null;
        }
        byte[] encryptResult = null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // The same constant is used in decrypt, and it is converted with the platform default
            // charset; both directions must use identical IV bytes to round-trip.
            IvParameterSpec iv = new IvParameterSpec("8050807090800303".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // PKCS5 padding always adds 1 to 16 bytes, so 20 plain bytes become 32 cipher bytes
            // and 32 plain bytes become 48.
            encryptResult = cipher.doFinal(plainData);
            return encryptResult;
        } catch (NoSuchAlgorithmException e) {
            encryptResult = null;
        } catch (InvalidKeyException e) {
            encryptResult = null;
        } catch (InvalidAlgorithmParameterException e) {
            encryptResult = null;
        } catch (NoSuchPaddingException e) {
            encryptResult = null;
        } catch (BadPaddingException e) {
            encryptResult = null;
        } catch (IllegalBlockSizeException e) {
            encryptResult = null;
        }
        return encryptResult;
    }

    public static synchronized byte[] decrypt(byte[] encryptedData, byte[] key) {
        if (encryptedData == null || key == null || encryptedData.length == 0 || key.length == 0) {
            return null;
        }
        byte[] decryptResult = null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec("8050807090800303".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // Input whose length is not a multiple of 16 fails with IllegalBlockSizeException, and
            // the result is null.
            decryptResult = cipher.doFinal(encryptedData);
            return decryptResult;
        } catch (NoSuchAlgorithmException e) {
            decryptResult = null;
        } catch (InvalidKeyException e) {
            decryptResult = null;
        } catch (InvalidAlgorithmParameterException e) {
            decryptResult = null;
        } catch (NoSuchPaddingException e) {
            decryptResult = null;
        } catch (BadPaddingException e) {
            decryptResult = null;
        } catch (IllegalBlockSizeException e) {
            decryptResult = null;
        }
        return decryptResult;
    }
}
