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
    public static synchronized byte[] encrypt(byte[] decryptStr, byte[] uuid) {
        if (decryptStr == null || uuid == null || decryptStr.length == 0 || uuid.length == 0) {
            return null;
        }
        byte[] encryptResult = null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpe = new SecretKeySpec(uuid, "AES");
            IvParameterSpec ivp = new IvParameterSpec("8050807090800303".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpe, ivp);
            encryptResult = cipher.doFinal(decryptStr);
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

    public static synchronized byte[] decrypt(byte[] encryptStr, byte[] uuid) {
        if (encryptStr == null || uuid == null || encryptStr.length == 0 || uuid.length == 0) {
            return null;
        }
        byte[] decryptResult = null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpe = new SecretKeySpec(uuid, "AES");
            IvParameterSpec ivp = new IvParameterSpec("8050807090800303".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpe, ivp);
            decryptResult = cipher.doFinal(encryptStr);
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
