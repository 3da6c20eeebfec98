/*
 * Wraps and unwraps a two-string envelope made of a uuid, which also serves as the AES key, and a
 * data payload. encodeRequest AES-encrypts the data with the uuid's bytes, RSA-encrypts the uuid
 * with the loaded public key, and Base64-encodes both. parseResponse reverses these steps on the
 * JSON fields "uuid" and "data". Both return a two-element array with the uuid at index 0 and the
 * data at index 1.
 */
package com.bellatro.wk.stand.alone.recorder.crypto;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    public static synchronized String[] parseResponse(String responseStr) {
        String data = null;
        String uuidStr = null;
        String[] response = new String[2];

        byte[] decodeUuid;
        byte[] decodeData;

        // Null or empty input returns {null, null}.
        if (TextUtils.isEmpty(responseStr)) {
            return response;
        }

        PublicKeyLoader.loadPublicKey();

        Charset charset = Charset.forName("utf-8");

        try {
            JSONObject jsonObject = new JSONObject(responseStr);

            // isNull is true both for a missing key and for a JSON null, leaving that slot null.
            if (!jsonObject.isNull("uuid")) {
                uuidStr = jsonObject.getString("uuid");
                if (uuidStr != null && uuidStr.trim().length() != 0) {
                    // RsaUtil.decrypt returns null when no key is loaded, and new String on null
                    // then throws NullPointerException, which is caught below and returns {null,
                    // null}.
                    decodeUuid = RsaUtil.decrypt(Base64Util.decode(uuidStr.getBytes()));
                    // Decoded with the platform default charset, while the data payload is decoded
                    // as UTF-8.
                    uuidStr = new String(decodeUuid);
                } else {
                    uuidStr = null;
                }
            }
            if (!jsonObject.isNull("data")) {
                data = jsonObject.getString("data");
                // Data is decrypted only after a uuid was recovered to serve as the key; otherwise
                // the data slot is null.
                if (data != null && data.trim().length() != 0 && uuidStr != null) {
                    decodeData = AesUtil.decrypt(Base64Util.decode(data.getBytes()), uuidStr.getBytes());
                    data = new String(decodeData, charset);
                } else {
                    data = null;
                }
            }
        } catch (JSONException e) {
            Log.e("解析响应内容异常", "json转换异常");
        }catch (NullPointerException npe){
            Log.e("解析响应内容异常", "空指针异常");
            return response;
        } catch (Exception e) {
            Log.e("解析响应内容异常", "未知异常");
            return response;
        }

        response[0] = uuidStr;
        response[1] = data;

        return response;
    }

    public static synchronized String[] encodeRequest(String uuidStr, String dataStr) {

        String data = null;
        String uuid = null;
        byte[] encodeUuid;
        byte[] encodeData;

        String[] request = new String[2];

        PublicKeyLoader.loadPublicKey();

        Charset charset = Charset.forName("utf-8");
        // Data is encrypted only when both strings are non-empty; otherwise index 1 stays null.
        if (dataStr != null && dataStr.length() != 0 && uuidStr != null && uuidStr.length() != 0) {
            // The uuid's bytes must have a valid AES key length; a 16-character ASCII id from
            // RandomIdUtil gives a 16-byte key.
            encodeData = AesUtil.encrypt(dataStr.getBytes(charset), uuidStr.getBytes());
            encodeData = Base64Util.encode(encodeData);
            data = new String(encodeData, charset);
        }

        if (uuidStr != null && uuidStr.length() != 0) {
            // The uuid is RSA-encrypted whenever it is non-empty, even if the data was skipped.
            encodeUuid = RsaUtil.encrypt(uuidStr.getBytes());
            encodeUuid = Base64Util.encode(encodeUuid);
            uuid = new String(encodeUuid, charset);
        }

        request[0] = uuid;
        request[1] = data;

        return request;
    }


}
