/*
 * Drives the pen authorization flow under Robolectric after StandIn.start. LocalAuthFilter splits
 * the pens using the app's shared preferences, and ServerAuthChecker asks the server about the
 * unauthorized ones. The test then checks what each step leaves in the WKFilter and
 * WKAuthorization preferences.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.model.AuthResult;
import com.bellatro.wk.stand.alone.recorder.crypto.Base64Util;
import app.transform.MacEntry;
import standin.server.StandIn;

/** The pen authorization check against the vendor's stand-in, which refuses every pen. */
@RunWith(RobolectricTestRunner.class)
public class PenAuthorizationTest {

    @Test
    public void refusedPensAreRecordedAndNeverAuthorizedLocally() {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<MacEntry> pens = new ArrayList<>(Arrays.asList(
                new MacEntry("Equil-A", "00:11:22:33:44:55"), new MacEntry("Equil-B", "66:77:88:99:AA:BB")));

        // With nothing stored yet, both pens come back unauthorized.
        AuthResult local = LocalAuthFilter.filterLocal(context, pens);
        assertEquals(0, local.getAuthorized().size());
        assertEquals(2, local.getUnauthorized().size());

        // Here status 1 comes with both pens refused: their names are written to WKFilter and
        // nothing is written to WKAuthorization.
        AuthResult server = ServerAuthChecker.verifyWithServer(context, local.getUnauthorized());
        assertEquals(1, server.getStatus());
        assertEquals(0, server.getAuthorized().size());
        assertEquals(2, server.getUnauthorized().size());
        SharedPreferences filter = context.getSharedPreferences("WKFilter", Context.MODE_PRIVATE);
        assertTrue(filter.contains("Equil-A") && filter.contains("Equil-B"));
        assertFalse(context.getSharedPreferences("WKAuthorization", Context.MODE_PRIVATE).contains("Equil-A"));

        // Names listed in WKFilter are dropped from both lists, so the same two pens now give zero
        // and zero.
        local = LocalAuthFilter.filterLocal(context, pens);
        assertEquals(0, local.getAuthorized().size());
        assertEquals(0, local.getUnauthorized().size());

        // A pen that an earlier check authorized loses that once the server refuses it.
        context.getSharedPreferences("WKAuthorization", Context.MODE_PRIVATE).edit()
                .putString("Equil-A", new String(Base64Util.encode("00:11:22:33:44:55".getBytes()))).commit();
        // The stored record counts Equil-A as authorized even though WKFilter still lists it.
        assertEquals(1, LocalAuthFilter.filterLocal(context, pens).getAuthorized().size());
        // Checking all the pens, the locally authorized one included, still gives status 1.
        assertEquals(1, ServerAuthChecker.verifyWithServer(context, pens).getStatus());
        assertEquals(0, LocalAuthFilter.filterLocal(context, pens).getAuthorized().size());
    }
}
