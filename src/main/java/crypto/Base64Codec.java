package crypto;

import android.util.Base64;

public class Base64Codec {

    /**
     * 根据base64算法，对数据进行编码
     *
     * @param data byte[]
     * @return byte[]
     */
    public static synchronized byte[] encode(byte[] data) {
        if (data != null) {
            return Base64.encode(data, Base64.DEFAULT);
        }
        return null;
    }

    /**
     * 根据base64算法，对数据进行解码
     * @param data byte[]
     * @return byte[]
     */
    public static synchronized byte[] decode(byte[] data) {
        if (data != null) {
            return Base64.decode(data, Base64.DEFAULT);
        }
        return null;
    }
}
