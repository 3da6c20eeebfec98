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
     * @param only    要加密的数据
     * @param keyOnly 密钥
     * @return data
     */
    @SuppressLint("TrulyRandom")
    public static synchronized byte[] encrypt(byte[] only, byte[] keyOnly) {
        if (only == null || keyOnly == null || only.length == 0 || keyOnly.length == 0) {
            return null;
        }

        try {
            Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(keyOnly, "AES");
            IvParameterSpec localIvParameterSpec = new IvParameterSpec("8050807090800303".getBytes());
            localCipher.init(1, localSecretKeySpec, localIvParameterSpec);

            return localCipher.doFinal(only);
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
     * @param keyOnly 密钥
     * @return data
     */
    public static synchronized byte[] decrypt(byte[] data, byte[] keyOnly) {
        if (data == null || keyOnly == null || data.length == 0 || keyOnly.length == 0) {
            return null;
        }

        try {
            Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(keyOnly, "AES");
            IvParameterSpec localIvParameterSpec = new IvParameterSpec("8050807090800303".getBytes());
            localCipher.init(2, localSecretKeySpec, localIvParameterSpec);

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
