/*
 * Checks the exits from the settings screen and the market helper they use. The rate row starts an
 * ACTION_VIEW intent, and sign-out empties the signed-in mark, starts WKSALoginActivity and
 * finishes settings. The second test calls MarketUtils.openAppMarket with the application context
 * and a market package unknown to Robolectric's package manager, and still expects an ACTION_VIEW
 * intent.
 */
package com.bellatro.wk.stand.alone.recorder.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.MarketUtils;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: rating goes to the app's market page, signing out drops the signed-in mark and goes to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WKSASettingActivityTest {

    @Test
    public void rateOpensMarketPageAndSignOutGoesToSignIn() {
        WKSASettingActivity activity = Robolectric.setupActivity(WKSASettingActivity.class);
        // The mark is written after setup so sign-out has a value to clear.
        PreferenceUtils.putStrings(activity, "weike_index_preference", new String[]{"weike_index_2"}, new String[]{"u1"});

        activity.findViewById(R.id.rl_wk_sa_setting_rate).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.btn_wk_sa_setting_sign_out).performClick();
        // Sign-out leaves an empty string rather than removing the key, or the null default would
        // come back.
        assertEquals("", PreferenceUtils.getString(activity, "weike_index_preference", "weike_index_2", null));
        assertEquals("com.bellatro.wk.stand.alone.recorder.module.login.WKSALoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketWebPageOpensFromApplicationContext() {
        Application app = RuntimeEnvironment.getApplication();
        MarketUtils.openAppMarket(app, app.getPackageName(), "market.not.installed");
        // The intent started from the application context is read from the application's shadow.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
