/*
 * Null-tolerant wrappers over android.util.Base64 with DEFAULT flags; null input returns null.
 * DEFAULT encoding wraps lines with newlines, and decode accepts that form but throws
 * IllegalArgumentException on malformed input.
 */
package com.bellatro.wk.stand.alone.recorder.crypto;

public class Base64Util {
    public static synchronized byte[] encode(byte[] data){
        byte[] encodeResult = null;
        if (data != null) {
            encodeResult = android.util.Base64.encode(data, android.util.Base64.DEFAULT);
        }
        return encodeResult;
    }

    public static synchronized byte[] decode(byte[] data){
        byte[] decodeResult = null;
        if (data != null) {
            decodeResult = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        }
        return decodeResult;
    }
}
