/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the caller's
 * key and an initialization vector built from a constant string. Both methods do the same setup
 * and differ only in the cipher mode. They report every failure by returning null instead of
 * throwing, including null or empty input.
 */
package crypto;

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

public class AesCipher {

    /** 加密方法
     * @param data 要加密的数据
     * @param key  密钥
     * @return data
     */
    @SuppressLint("TrulyRandom")
    public static synchronized byte[] encrypt(byte[] data, byte[] key) {
        // Null or empty data or key yields null before any cipher is created.
        if (data == null || key == null || data.length == 0 || key.length == 0) {
            return null;
        }

        try {
            Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(key, "AES");
            // A CBC initialization vector for AES must be 16 bytes, and this 16-character ASCII
            // string gives exactly that many.
            IvParameterSpec localIvParameterSpec = new IvParameterSpec("8050807090800303".getBytes());
            // AES accepts only 16, 24 or 32-byte keys; any other key length raises
            // InvalidKeyException, which becomes a null result.
            localCipher.init(Cipher.ENCRYPT_MODE, localSecretKeySpec, localIvParameterSpec);

            // PKCS5 padding always adds bytes up to the next multiple of 16, so 20 bytes of input
            // give 32 bytes of output and 16 bytes give 32.
            return localCipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            return null;
        } catch (NoSuchPaddingException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        } catch (IllegalBlockSizeException e) {
            return null;
        }
    }

    /**
     * 解密方法
     *
     * @param data    要解密的数据
     * @param key  密钥
     * @return data
     */
    public static synchronized byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || key == null || data.length == 0 || key.length == 0) {
            return null;
        }

        try {
            Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(key, "AES");
            // This must be the same IV that encrypt uses, or the first decrypted block comes out
            // wrong.
            IvParameterSpec localIvParameterSpec = new IvParameterSpec("8050807090800303".getBytes());
            localCipher.init(Cipher.DECRYPT_MODE, localSecretKeySpec, localIvParameterSpec);

            // A different key or corrupted data usually fails the padding check, which returns
            // null here.
            return localCipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            return null;
        } catch (NoSuchPaddingException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        } catch (IllegalBlockSizeException e) {
            return null;
        }
    }
}
