/*
 * Each test ticks the agreement, taps one third-party sign-in icon, waits for the login activity
 * to finish and expects WKSAMainActivity to be started. The QQ path needs nothing more. The OAuth2
 * path reads the authorize URL from the started page intent, fetches it once without following
 * redirects, and hands the Location header to AppEnv's auth callback.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.content.Intent;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.main.WKSAMainActivity;
import com.nordatec.oauth2.AppEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Third-party (ShareSDK stand-in) and OAuth2 sign-in, then /phone/authorization and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OthersLoginFlowTest {

    @Before
    public void startServer() {
        // Started before each test so the authorization calls after sign-in have a server to
        // answer them.
        StandIn.start();
    }

    /**
     * Ticks the agreement before the tap; without it the icon would only show the agreement
     * notice.
     */
    private static WKSALoginActivity tapAfterAgreeing(int id) {
        WKSALoginActivity activity = Robolectric.buildActivity(WKSALoginActivity.class).setup().get();
        activity.findViewById(R.id.ll_agreement).performClick();
        activity.findViewById(id).performClick();
        return activity;
    }

    @Test
    public void qqSignInOpensTheMainScreen() throws Exception {
        WKSALoginActivity activity = tapAfterAgreeing(R.id.iv_wk_sa_login_by_qq_click);
        Await.until(activity::isFinishing);
        assertEquals(WKSAMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oauth2SignInOpensTheMainScreen() throws Exception {
        WKSALoginActivity activity = tapAfterAgreeing(R.id.iv_wk_sa_login_by_mqt_click);
        // The intent for the authorize page carries its URL in the oauth2_url extra.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // What OAuth2UI's WebView does: open the authorize page and hand on the redirect it is sent to.
        String redirect = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build()
                .newCall(new Request.Builder().url(page.getStringExtra("oauth2_url")).build()).execute().header("Location");
        // Feeding the redirect to the callback resumes sign-in the same way the page would, which
        // ends in the activity finishing.
        AppEnv.getAuthCallback().onComplete(redirect);
        Await.until(activity::isFinishing);
        assertEquals(WKSAMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
