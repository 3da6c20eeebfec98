/*
 * Block-wise RSA with PKCS#1 v1.5 padding in ECB mode, using the public key cached by
 * PublicKeyLoader for both directions. encrypt splits its input into 245-byte chunks and decrypt
 * into 256-byte chunks; each chunk goes through its own doFinal call, and the outputs are joined
 * in order. Both return null when no key is loaded or when a checked crypto or stream error
 * occurs. Both are synchronized on the class.
 */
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
    public static synchronized byte[] encrypt(byte[] plainData) {
        byte[] encryptResult = null;
        ByteArrayOutputStream bos = null;
        // Example: 500 bytes give a cycleCount of 3 and chunks of 245, 245 and 10 bytes.
        int blockSize = 245;
        int cycleCount;
        byte[] block;
        int blockIndex = 0;

        PublicKey publicKey = PublicKeyLoader.getPublicKey();

        // PublicKeyLoader.loadPublicKey must have run first, because this class never loads the
        // key itself.
        if (publicKey == null) {
            return encryptResult;
        }

        Cipher cipher = null;

        // cycleCount is the length divided by the block size, rounded up, and it only sets the
        // buffer's initial capacity; the loop is bounded by the input length. A null array throws
        // NullPointerException here, and an empty array skips the loop and yields an empty result.
        if (plainData.length % blockSize == 0) {
            cycleCount = plainData.length / blockSize;
        } else {
            cycleCount = plainData.length / blockSize + 1;
        }
        bos = new ByteArrayOutputStream(blockSize * cycleCount);
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            for (; blockSize * blockIndex < plainData.length; ++blockIndex) {
                // Takes full chunks while they fit, then one shorter final chunk for the rest.
                if (blockSize * (blockIndex + 1) <= plainData.length) {
                    block = cipher.doFinal(plainData, blockSize * blockIndex, blockSize);
                } else {
                    block = cipher.doFinal(plainData, blockSize * blockIndex, plainData.length - blockSize * blockIndex);
                }
                // Each chunk's ciphertext is as long as the key's modulus, so the output length is
                // the chunk count times that size.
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
                // Closing a ByteArrayOutputStream has no effect, and the result array has already
                // been copied out.
                bos.close();
            } catch (IOException e) {
            }
        }
        return encryptResult;
    }

    public static synchronized byte[] decrypt(byte[] encryptedData) throws RuntimeException {
        byte[] decryptResult = null;
        ByteArrayOutputStream bos = null;

        PublicKey publicKey = PublicKeyLoader.getPublicKey();

        if (publicKey == null) {
            return decryptResult;
        }

        int cycleCount;
        byte[] block = null;
        // Example: 512 bytes are split into two 256-byte chunks, each decrypted on its own, and
        // the plain outputs are appended in order.
        int blockSize = 256;
        int blockIndex = 0;
        Cipher cipher = null;

        if (encryptedData.length % blockSize == 0) {
            cycleCount = encryptedData.length / blockSize;
        } else {
            cycleCount = encryptedData.length / blockSize + 1;
        }
        bos = new ByteArrayOutputStream(blockSize * cycleCount);
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, PublicKeyLoader.getPublicKey());
            for (; blockSize * blockIndex < encryptedData.length; ++blockIndex) {
                if (blockSize * (blockIndex + 1) <= encryptedData.length) {
                    block = cipher.doFinal(encryptedData, blockSize * blockIndex, blockSize);
                } else {
                    // A trailing chunk shorter than 256 bytes is passed to doFinal as is; if
                    // doFinal rejects it, the whole result becomes null.
                    block = cipher.doFinal(encryptedData, blockSize * blockIndex, encryptedData.length - blockSize * blockIndex);
                }
                bos.write(block);
            }
            decryptResult = bos.toByteArray();
            return decryptResult;
        } catch (IOException e) {
            decryptResult = null;
        } catch (NoSuchAlgorithmException e) {
            decryptResult = null;
        } catch (InvalidKeyException e) {
            decryptResult = null;
        } catch (NoSuchPaddingException e) {
            decryptResult = null;
        } catch (BadPaddingException e) {
            decryptResult = null;
        } catch (IllegalBlockSizeException e) {
            decryptResult = null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        return decryptResult;
    }
}
