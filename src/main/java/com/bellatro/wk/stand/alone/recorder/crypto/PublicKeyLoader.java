/*
 * Caches one RSA public key for the process, parsed lazily from a Base64 X.509
 * SubjectPublicKeyInfo string embedded in the code. loadPublicKey builds the key only when none is
 * cached, and RsaUtil reads it through getPublicKey; both methods are synchronized on the class.
 * ResponseParser calls loadPublicKey before every encode and parse.
 */
package com.bellatro.wk.stand.alone.recorder.crypto;

import android.util.Log;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyLoader {
    private static PublicKey publicKey;

    public static synchronized PublicKey getPublicKey() {
        return publicKey;
    }

    public static synchronized void loadPublicKey() {
        try {
            // Once a key is cached, later calls return at once without parsing again.
            if (publicKey == null) {
                String key = "";
                key += "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAu4MMpnVFdbJUlmJ4CR/A";
                key += "V8QWwYOeg6O8j1abnb507nkHAgnGf3yuuCDTBiNEJEGNzORJXy1GGBr8lj24QmGq";
                key += "1UHKmMlN7kqOsLj/bbPQdb6wjiQAdYMRzgp4o5GdcdQBi8aLNZ3t7B+tm//JG7Lp";
                key += "ky7c+cp+gA/UwaVHFb1R+ai+ZKLiEIDpk+S2tO93c27RV28vz9BG+DLazkcZgd+w";
                key += "Fj9xnxLHhhdJOOpQNd7wpTeUptXV0Qlc24XO0+m72ZJ1hvQuX59Eww4wCKbyupla";
                key += "SX5hPZUQ5SigMsRJlH9wSzPmleX7Y0JM+gvLRrPo3C+dgOjn3cS9RjBDDecRyruL";
                key += "2QIDAQAB";

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                // The fragments are joined and then Base64-decoded; malformed text makes decode
                // throw IllegalArgumentException, which this method does not catch.
                byte[] keyBytes = Base64Util.decode(key.getBytes());
                X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
                publicKey = keyFactory.generatePublic(x509KeySpec);
            }
            return;
        } catch (NoSuchAlgorithmException e) {
            Log.e("load pem file error", "无此算法");
        } catch (InvalidKeySpecException e) {
            Log.e("load pem file error", "密钥非法");
        }
        // After an algorithm or key-spec failure the cache is left null, so getPublicKey returns
        // null and the next call tries again.
        publicKey = null;
    }
}
