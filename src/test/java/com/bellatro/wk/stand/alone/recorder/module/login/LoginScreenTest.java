/*
 * Checks that the app's launch intent resolves to WKSALoginActivity and that the Application
 * object is a WKSAApplication. It then builds the login screen from that same launch intent and
 * expects both the account field and the password field to be shown. The test checks how the app
 * starts, as the package manager resolves it, not just the activity on its own.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.app.Application;
import android.content.Intent;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void appStartsOnTheLoginScreenWithAccountAndPasswordFields() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WKSAApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WKSALoginActivity.class.getName(), launch.getComponent().getClassName());

        WKSALoginActivity activity = Robolectric.buildActivity(WKSALoginActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.ed_wk_sa_login_account).isShown());
        assertTrue(activity.findViewById(R.id.ed_wk_sa_login_pwd).isShown());
    }
}
