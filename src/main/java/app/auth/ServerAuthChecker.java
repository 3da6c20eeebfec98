/*
 * Sends device addresses to a verification service and caches its verdicts on the device.
 * verifyWithServer builds a list of colon-free addresses and encrypts it with a fresh AES key,
 * which it sends RSA-encrypted alongside. It then decrypts the reply with the key that the reply
 * carries. Each address the reply names with a non-null value is recorded by entry name in
 * "WKFilter", and its verdict updates "WKAuthorization", the two files LocalAuthFilter later
 * reads. A failure to reach, decrypt or parse the reply gives status 0 with null lists and leaves
 * both files untouched.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.auth.model.AuthResult;
import com.bellatro.wk.stand.alone.recorder.crypto.AesUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.Base64Util;
import com.bellatro.wk.stand.alone.recorder.crypto.PublicKeyLoader;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.RsaUtil;
import http.HttpClient;
import app.transform.MacEntry;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerAuthChecker {

    public static AuthResult verifyWithServer(Context context, ArrayList<MacEntry> macEntrys) {
        AuthResult verifyResult = new AuthResult();

        // Unlike LocalAuthFilter, context is not checked here; it is first used only after a reply
        // has parsed.
        if (macEntrys == null || macEntrys.size() == 0) {
            verifyResult.setStatus(0);
            verifyResult.setAuthorized(null);
            verifyResult.setUnauthorized(null);
            return verifyResult;
        }

        // The request body is built by hand: addresses AA:BB:CC:DD:EE:FF and 11:22:33:44:55:66
        // give {mac:["AABBCCDDEEFF","112233445566"]}, with the key unquoted and commas only
        // between items.
        String dataString = "{mac:[";
        for (int i = 0; i < macEntrys.size(); ++i) {
            if (i == macEntrys.size() - 1) {
                dataString = dataString + "\"" + macEntrys.get(i).address.replaceAll(":", "") + "\"";
                continue;
            }
            dataString = dataString + "\"" + macEntrys.get(i).address.replaceAll(":", "") + "\",";
        }
        dataString = dataString + "]}";

        // The payload is AES-encrypted with a key that is itself sent RSA-encrypted
        PublicKeyLoader.loadPublicKey();
        // A new key is made on each call. Its bytes encrypt the payload, and the same bytes,
        // RSA-encrypted and Base64-encoded, travel as the uuid form field.
        String aesKey = RandomIdUtil.generateShortId();
        Charset charset = Charset.forName("utf-8");
        String encryptDataString = new String(Base64Util.encode(AesUtil.encrypt(dataString.getBytes(charset), aesKey.getBytes())), charset);
        String encodeUUIDString = new String(Base64Util.encode(RsaUtil.encrypt(aesKey.getBytes())));
        HttpClient httpClient = HttpClient.getInstance();
        FormBody formBody = new FormBody.Builder().add("data", encryptDataString).add("uuid", encodeUUIDString).build();

        JSONObject object = null;
        // This starts as the message kept for exceptions not caught by type, and each typed catch
        // below replaces it; it is only ever logged.
        String errorMessage = "\u672a\u77e5\u5f02\u5e38";
        try {
            String output = httpClient.post2("https://api.vendor.example/api/verify", formBody);
            JSONObject response = new JSONObject(output);
            String uuidContent = "";
            // The reply's uuid holds the response key, which is RSA-decrypted here. A missing or
            // blank uuid leaves it null, and that also forces data to null.
            if (!response.isNull("uuid") && (uuidContent = response.getString("uuid")) != null && uuidContent.trim().length() != 0) {
                uuidContent = new String(RsaUtil.decrypt(Base64Util.decode(uuidContent.getBytes())));
            } else {
                uuidContent = null;
            }
            String dataContent = "";
            if (!response.isNull("data") && (dataContent = response.getString("data")) != null && dataContent.trim().length() != 0 && uuidContent != null) {
                dataContent = new String(AesUtil.decrypt(Base64Util.decode(dataContent.getBytes()), uuidContent.getBytes()), charset);
            } else {
                dataContent = null;
            }
            // A null dataContent makes this constructor throw, so a missing key or missing data
            // ends in the catches with object still null.
            object = new JSONObject(dataContent);
        } catch (IOException e) {
            errorMessage = "\u54cd\u5e94\u6570\u636e\u65e0\u6548";
        } catch (JSONException e) {
            errorMessage = "json\u8f6c\u6362\u5f02\u5e38";
        } catch (NullPointerException e) {
            errorMessage = "\u7a7a\u6307\u9488\u5f02\u5e38";
        } catch (Exception e) {
            // any other failure keeps the generic message
        }

        // Every failure path leaves here, before either preferences file is opened.
        if (object == null) {
            Log.e("\u89e3\u6790\u54cd\u5e94\u5185\u5bb9\u5f02\u5e38", errorMessage);
            verifyResult.setStatus(0);
            verifyResult.setAuthorized(null);
            verifyResult.setUnauthorized(null);
            return verifyResult;
        }

        boolean authChanged = false;
        boolean unAuthChanged = false;
        ArrayList<MacEntry> serverAuthorizations = new ArrayList<>();
        ArrayList<MacEntry> serverUnAuthorizations = new ArrayList<>();
        SharedPreferences sharedPreferences1 = context.getSharedPreferences("WKAuthorization", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("WKFilter", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor1 = null;
        SharedPreferences.Editor editor2 = null;

        MacEntry mac = null;
        Iterator<MacEntry> iterator = macEntrys.iterator();
        int statueValue;
        while (iterator.hasNext()) {
            mac = iterator.next();
            // Only addresses that the reply names with a non-null value are handled; the others
            // stay out of both lists and both files.
            if (!object.isNull(mac.address.replaceAll(":", ""))) {
                if (editor1 == null) {
                    editor1 = sharedPreferences2.edit();
                }
                // editor1 belongs to "WKFilter" (sharedPreferences2) and editor2 to
                // "WKAuthorization" (sharedPreferences1). Entries with the same name share one
                // key, and the last one written wins.
                editor1.putString(mac.name, new String(Base64Util.encode(mac.address.getBytes())));
                // The -1 stands for a value that getInt could not read as an int. It matches no
                // case, so the entry is marked as reported but put in no list.
                statueValue = -1;
                try {
                    statueValue = object.getInt(mac.address.replaceAll(":", ""));
                } catch (Exception e) {
                }

                // Only 1 is cached as authorized; 0 and 2 both count as unauthorized and drop any
                // authorization cached by an earlier check.
                switch (statueValue) {
                    case 0:
                    case 2:
                        serverUnAuthorizations.add(new MacEntry(mac.name, mac.address));
                        if (editor2 == null) {
                            editor2 = sharedPreferences1.edit();
                        }
                        editor2.remove(mac.name);
                        authChanged = true;
                        break;
                    case 1:
                        serverAuthorizations.add(new MacEntry(mac.name, mac.address));
                        if (editor2 == null) {
                            editor2 = sharedPreferences1.edit();
                        }
                        editor2.putString(mac.name, new String(Base64Util.encode(mac.address.getBytes())));
                        authChanged = true;
                        break;
                }
                unAuthChanged = true;
            }
        }

        // Each flag is set only after its editor has been created, so neither commit meets a null
        // editor. commit writes the changes synchronously.
        if (unAuthChanged) {
            editor1.commit();
        }
        if (authChanged) {
            editor2.commit();
        }
        Log.e("server authorizations", "" + serverAuthorizations.size());
        Log.e("server unAuthorizations", "" + serverUnAuthorizations.size());

        verifyResult.setStatus(1);
        verifyResult.setAuthorized(serverAuthorizations);
        verifyResult.setUnauthorized(serverUnAuthorizations);
        return verifyResult;
    }
}
