/*
 * Sorts device entries by the authorization state that ServerAuthChecker cached on the device,
 * without a network call. It reads the same two preferences files that the checker writes, both
 * keyed by entry name. "WKFilter" shows whether the server has reported on an entry, and
 * "WKAuthorization" holds the Base64 address the server accepted. The verdicts come back in an
 * AuthResult.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import app.auth.model.AuthResult;
import com.bellatro.wk.stand.alone.recorder.crypto.Base64Util;
import app.transform.MacEntry;

import java.util.ArrayList;

public class LocalAuthFilter {

    public static AuthResult filterLocal(Context context, ArrayList<MacEntry> macEntrys) {
        AuthResult result = new AuthResult();

        // A missing context or empty input gives status 0 with both lists null, not empty lists.
        if (context == null || macEntrys == null || macEntrys.size() == 0) {
            result.setStatus(0);
            result.setAuthorized(null);
            result.setUnauthorized(null);
            return result;
        }

        ArrayList<MacEntry> localAuthorizations = new ArrayList<>();
        ArrayList<MacEntry> localUnauthorizations = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("WKAuthorization", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("WKFilter", Context.MODE_PRIVATE);
        MacEntry mac;
        // The loop walks backwards, so both result lists come out in reverse input order. An entry
        // the server reported on but never authorized lands in neither list.
        for (int i = macEntrys.size() - 1; i >= 0; --i) {
            mac = macEntrys.get(i);

            // Entries the server has not reported on yet
            if (!sharedPreferences2.contains(mac.name)) {
                localUnauthorizations.add(new MacEntry(mac.name, mac.address));
                continue;
            }

            if (!sharedPreferences.contains(mac.name)) continue;

            // The stored value is the Base64-encoded address that the server authorized
            String stored = sharedPreferences.getString(mac.name, null);
            String macLocal = new String(Base64Util.decode(stored.getBytes()));
            String macRemote = mac.address;

            if (macRemote != null && macLocal.equals(macRemote)) {
                localAuthorizations.add(new MacEntry(mac.name, mac.address));
            }
        }

        result.setStatus(1);
        result.setAuthorized(localAuthorizations);
        result.setUnauthorized(localUnauthorizations);
        return result;
    }
}
