/*
 * Encrypts and decrypts byte arrays of any length with RSA and PKCS#1 v1.5 padding. Each method
 * cuts its input into chunks, runs every chunk through the cipher separately and joins the
 * results. Both directions use the key cached by PublicKeyHolder, so loadPublicKey must have
 * succeeded first; otherwise each method returns null. Chunk sizes are fixed for a 256-byte
 * modulus: plaintext chunks hold at most 245 bytes and ciphertext chunks are 256 bytes.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    /**
     * PKCS#1 v1.5 padding takes at least 11 bytes of each block, so a 256-byte block carries at
     * most 245 data bytes.
     */
    private static final int ENCRYPT_SKIP_LENGTH = 11;

    public static synchronized byte[] encrypt(byte[] originData) {

        if (PublicKeyHolder.getPublicKey() == null) {
            return null;
        }

        final int encodeOffset = 256 - ENCRYPT_SKIP_LENGTH;
        // Rounds up: 500 bytes is 2 full chunks of 245 plus a remainder of 10, so count becomes 3.
        int count = originData.length / encodeOffset;
        if (originData.length % encodeOffset != 0) {
            count++;
        }

        // The capacity is only a size hint; each encrypted chunk yields 256 bytes, so the real
        // output is 256 times count.
        ByteArrayOutputStream out = new ByteArrayOutputStream(encodeOffset * count);
        try {
            // A new cipher is made on every call, and the class lock lets only one caller at a
            // time use these methods.
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, PublicKeyHolder.getPublicKey());
            int offset = 0;

            // Empty input skips the loop and returns an empty array.
            while (offset < originData.length) {

                int tempLength = originData.length - offset;
                if (tempLength > encodeOffset) {
                    tempLength = encodeOffset;
                }
                // Each doFinal encrypts one chunk on its own with fresh random padding, so the
                // same input gives different output on each call.
                out.write(rsaCipher.doFinal(originData, offset, tempLength));

                // Advancing by a full chunk is fine after the short last chunk, because the offset
                // then passes the length and the loop ends.
                offset += encodeOffset;
            }

            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        } catch (NoSuchPaddingException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        } catch (IllegalBlockSizeException e) {
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) { /* do nothing */
            }
        }
    }

    public static synchronized byte[] decrypt(byte[] encryptData) throws RuntimeException {

        if (PublicKeyHolder.getPublicKey() == null) {
            return null;
        }

        // Rounds up to whole 256-byte blocks; 768 bytes of input gives 3 blocks, each decrypted
        // back to its plaintext chunk.
        int count = encryptData.length / 256;
        if (encryptData.length % 256 != 0) {
            count++;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(count * 256);
        try {
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.DECRYPT_MODE, PublicKeyHolder.getPublicKey());

            int offset = 0;
            while (offset < encryptData.length) {

                int tempLength = encryptData.length - offset;
                if (tempLength > 256) {
                    tempLength = 256;
                }
                // Joining the decrypted chunks in order rebuilds the original data.
                out.write(rsaCipher.doFinal(encryptData, offset, tempLength));

                offset += 256;
            }

            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        } catch (NoSuchPaddingException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        } catch (IllegalBlockSizeException e) {
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) { /* do nothing */
            }
        }
    }
}
