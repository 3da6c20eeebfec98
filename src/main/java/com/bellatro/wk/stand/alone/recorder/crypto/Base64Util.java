package com.bellatro.wk.stand.alone.recorder.crypto;

public class Base64Util {
    public static synchronized byte[] encode(byte[] encodeStr){
        byte[] encodeResult = null;
        if (encodeStr != null) {
            encodeResult = android.util.Base64.encode(encodeStr, android.util.Base64.DEFAULT);
        }
        return encodeResult;
    }

    public static synchronized byte[] decode(byte[] decodeStr){
        byte[] encodeResult = null;
        if (decodeStr != null) {
            encodeResult = android.util.Base64.decode(decodeStr, android.util.Base64.DEFAULT);
        }
        return encodeResult;
    }
}
