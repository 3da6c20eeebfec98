/*
 * Drives WKSASignUpActivity against the StandIn server. requestCode enters a number, asks for a
 * code, and waits until the reply's cookie is stored and the query button is hidden for the
 * countdown. register fills the code and two matching passwords and taps sign up. Codes always
 * come from StandIn.lastCode, so the right one is known. One test skips the screen: it posts an
 * encoded code request itself with OkHttp and passes edited copies of the reply to
 * SendCodeCallback to check how the cookie is handled.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.app.Application;
import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.SignUpCodeEntity;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.server.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up: code request with its cookie, countdown, register, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest {
    /**
     * The same Application the activity uses, so string resources resolve to the texts shown in
     * its toasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StandIn.start();
    }

    private WKSASignUpActivity requestCode(String number) throws Exception {
        WKSASignUpActivity activity = Robolectric.buildActivity(WKSASignUpActivity.class).setup().get();
        activity.phoneInput.setText(number);
        activity.findViewById(R.id.btn_wk_sa_sing_up_query_code).performClick();
        // The test waits for both the stored cookie and the hidden button, so register never runs
        // before the code reply has been handled.
        Await.until(() -> activity.cookie != null && activity.queryCodeButton.getVisibility() == View.GONE);
        return activity;
    }

    private void register(WKSASignUpActivity activity, String code) {
        activity.codeInput.setText(code);
        activity.passwordInput.setText("secret4");
        activity.confirmPasswordInput.setText("secret4");
        // lastSendTime is cleared so that this tap is acted on even when it comes soon after the
        // code request.
        activity.lastSendTime = 0;
        activity.findViewById(R.id.btn_wk_sa_sign_up_click).performClick();
    }

    @Test
    public void theLoggedCodeRegistersAndLeadsBackToLogin() throws Exception {
        WKSASignUpActivity activity = requestCode("13900000004");
        // Right after the request, the countdown's first shown value is 59s.
        assertEquals("59s", activity.countdownText.getText().toString());
        register(activity, StandIn.lastCode("13900000004"));
        Await.until(activity::isFinishing);
        assertEquals(WKSALoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.wk_sa_sign_up_register_success_notice), ShadowToast.getTextOfLatestToast());

        // Moving the main looper's clock on by 60 seconds runs the countdown out, and the query
        // button is visible again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.queryCodeButton.getVisibility());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        WKSASignUpActivity activity = requestCode("13900000005");
        String code = StandIn.lastCode("13900000005");
        // Chooses a code that cannot match: 999999, or 100000 if the real code happens to be
        // 999999.
        register(activity, code.equals("999999") ? "100000" : "999999");
        Await.until(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCodeReplyWithABareCookieOrNoneIsTakenWithoutACrash() throws Exception {
        WKSASignUpActivity activity = Robolectric.buildActivity(WKSASignUpActivity.class).setup().get();
        SignUpCodeEntity entity = new SignUpCodeEntity();
        entity.setNumber("13900000007");
        entity.setType(1);
        // encodeRequest takes a fresh short id and the JSON of the request, and returns two
        // strings that buildFormBody sends as the form fields.
        String[] envelope = ResponseParser.encodeRequest(RandomIdUtil.generateShortId(), new Gson().toJson(entity));
        Response reply = new OkHttpClient().newCall(new Request.Builder().url("https://api.recorder.example/phone/common/code")
                .post(HttpClient.getInstance().buildFormBody(envelope[0], envelope[1])).build()).execute();
        String body = reply.body().string();
        // Keeps only the part before the first ';', so "name=value; Path=/" becomes "name=value".
        String bare = reply.header("Set-Cookie").split(";")[0];

        // The body is rebuilt from the saved string because the original was already read at 375,
        // and a response body can only be read once.
        new SendCodeCallback(activity).onResponse(null, reply.newBuilder().header("Set-Cookie", bare)
                .body(ResponseBody.create(null, body)).build());
        assertEquals(bare, activity.cookie);
        // Cleared so the next check reflects only the reply that has no cookie.
        activity.cookie = null;
        new SendCodeCallback(activity).onResponse(null, reply.newBuilder().removeHeader("Set-Cookie")
                .body(ResponseBody.create(null, body)).build());
        // With no Set-Cookie header the callback leaves cookie null and does not throw.
        assertNull(activity.cookie);
    }

    @Test
    public void emptyOrMalformedPhoneAsksNoCode() {
        WKSASignUpActivity activity = Robolectric.buildActivity(WKSASignUpActivity.class).setup().get();
        // Tapping with no number shows the input notice.
        activity.findViewById(R.id.btn_wk_sa_sing_up_query_code).performClick();
        assertEquals(app.getString(R.string.wk_sa_sign_up_input_phone_number_notice), ShadowToast.getTextOfLatestToast());

        // Ten digits are refused as malformed, and the query button stays visible, so no countdown
        // has started.
        activity.phoneInput.setText("1390000000");
        activity.lastSendTime = 0;
        activity.findViewById(R.id.btn_wk_sa_sing_up_query_code).performClick();
        assertEquals(app.getString(R.string.wk_sa_sign_up_phone_number_invalid_notice), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.queryCodeButton.getVisibility());
    }
}
