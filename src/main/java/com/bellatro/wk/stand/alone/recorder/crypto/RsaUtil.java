package com.bellatro.wk.stand.alone.recorder.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    public static synchronized byte[] encrypt(byte[] decryptStr) {
        byte[] encryptResult = null;
        ByteArrayOutputStream bos = null;
        int take = 245;
        int cycleCount;
        byte[] block;
        int blockLength = 0;

        PublicKey publicKey = PublicKeyLoader.getPublicKey();

        if (publicKey == null) {
            return encryptResult;
        }

        Cipher cipher = null;

        if (decryptStr.length % take == 0) {
            cycleCount = decryptStr.length / take;
        } else {
            cycleCount = decryptStr.length / take + 1;
        }
        bos = new ByteArrayOutputStream(take * cycleCount);
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            for (; take * blockLength < decryptStr.length; ++blockLength) {
                if (take * (blockLength + 1) <= decryptStr.length) {
                    block = cipher.doFinal(decryptStr, take * blockLength, take);
                } else {
                    block = cipher.doFinal(decryptStr, take * blockLength, decryptStr.length - take * blockLength);
                }
                bos.write(block);
            }
            encryptResult = bos.toByteArray();
            return encryptResult;
        } catch (IOException e) {
            encryptResult = null;
        } catch (NoSuchAlgorithmException e) {
            encryptResult = null;
        } catch (InvalidKeyException e) {
            encryptResult = null;
        } catch (NoSuchPaddingException e) {
            encryptResult = null;
        } catch (BadPaddingException e) {
            encryptResult = null;
        } catch (IllegalBlockSizeException e) {
            encryptResult = null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        return encryptResult;
    }

    public static synchronized byte[] decrypt(byte[] encryptStr) throws RuntimeException {
        byte[] dencryptResult = null;
        ByteArrayOutputStream bos = null;

        PublicKey publicKey = PublicKeyLoader.getPublicKey();

        if (publicKey == null) {
            return dencryptResult;
        }

        int cycleCount;
        byte[] block = null;
        int take = 256;
        int blockLength = 0;
        Cipher cipher = null;

        if (encryptStr.length % take == 0) {
            cycleCount = encryptStr.length / take;
        } else {
            cycleCount = encryptStr.length / take + 1;
        }
        bos = new ByteArrayOutputStream(take * cycleCount);
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, PublicKeyLoader.getPublicKey());
            for (; take * blockLength < encryptStr.length; ++blockLength) {
                if (take * (blockLength + 1) <= encryptStr.length) {
                    block = cipher.doFinal(encryptStr, take * blockLength, take);
                } else {
                    block = cipher.doFinal(encryptStr, take * blockLength, encryptStr.length - take * blockLength);
                }
                bos.write(block);
            }
            dencryptResult = bos.toByteArray();
            return dencryptResult;
        } catch (IOException e) {
            dencryptResult = null;
        } catch (NoSuchAlgorithmException e) {
            dencryptResult = null;
        } catch (InvalidKeyException e) {
            dencryptResult = null;
        } catch (NoSuchPaddingException e) {
            dencryptResult = null;
        } catch (BadPaddingException e) {
            dencryptResult = null;
        } catch (IllegalBlockSizeException e) {
            dencryptResult = null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        return dencryptResult;
    }
}
