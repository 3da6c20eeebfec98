/*
 * Each test signs in through WKSALoginActivity against the StandIn server started before it.
 * signIn ticks the agreement, fills both fields and taps sign in. Its answer shows up later, so
 * each test waits through Await.until for one of three signs: the activity finishing, a user row
 * in DbManager, or a toast. The last test never reaches the server: it checks that local
 * validation stops a tap and shows a notice.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.app.Application;
import android.content.Intent;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.main.WKSAMainActivity;
import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Phone and password sign-in on the login screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * The test reads the same Application the activity writes its database and preferences
     * through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before every test, so each sign-in request has a server to answer it; each test
        // adds only the accounts it needs.
        StandIn.start();
    }

    /**
     * The agreement is ticked first, because an unticked box makes sign-in show the agreement
     * notice instead of sending anything, as the last test shows.
     */
    static WKSALoginActivity signIn(String account, String password) {
        WKSALoginActivity activity = Robolectric.buildActivity(WKSALoginActivity.class).setup().get();
        activity.findViewById(R.id.ll_agreement).performClick();
        activity.accountEdit.setText(account);
        activity.passwordEdit.setText(password);
        activity.findViewById(R.id.btn_wk_sa_login_sign_in_click).performClick();
        return activity;
    }

    @Test
    public void successOpensTheMainScreenAndIsRememberedOnTheNextStart() throws Exception {
        String uid = StandIn.addUser("13900000001", "secret1");
        WKSALoginActivity activity = signIn("13900000001", "secret1");
        // The activity only finishes once the reply has been handled, so isFinishing is the signal
        // that the sign-in went through.
        Await.until(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(WKSAMainActivity.class.getName(), main.getComponent().getClassName());

        // The user row is polled for separately rather than assumed to exist once the activity is
        // finishing.
        Await.until(() -> DbManager.getInstance(app).queryByPhone("13900000001") != null);
        UserEntity user = DbManager.getInstance(app).queryByPhone("13900000001");
        assertEquals(uid, user.getUserId());
        // The server's user id is also stored under weike_index_2, the same key the compose list
        // test sets by hand.
        assertEquals(uid, PreferenceUtils.getString(app, "weike_index_preference", "weike_index_2", null));

        // A freshly built login screen comes up with both fields filled from the last successful
        // sign-in.
        WKSALoginActivity next = Robolectric.buildActivity(WKSALoginActivity.class).setup().get();
        assertEquals("13900000001", next.accountEdit.getText().toString());
        assertEquals("secret1", next.passwordEdit.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        StandIn.addUser("13900000002", "secret2");
        WKSALoginActivity activity = signIn("13900000002", "nope");
        // The toast text is the server's own message, and the activity stays open after a refusal.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void untickedAgreementAndEmptyFieldsSendNothing() {
        WKSALoginActivity activity = Robolectric.buildActivity(WKSALoginActivity.class).setup().get();
        activity.accountEdit.setText("13900000003");
        activity.passwordEdit.setText("secret3");
        activity.findViewById(R.id.btn_wk_sa_login_sign_in_click).performClick();
        // The agreement is still unticked here, so only its notice appears.
        assertEquals(app.getString(R.string.wk_sa_login_agreement), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_agreement).performClick();
        // A single space is rejected as an empty account, so the account is trimmed before the
        // empty check.
        activity.accountEdit.setText(" ");
        // lastTimestamp is cleared before each repeated tap; the toast checks that follow depend
        // on that tap being acted on.
        activity.lastTimestamp = 0;
        activity.findViewById(R.id.btn_wk_sa_login_sign_in_click).performClick();
        assertEquals(app.getString(R.string.wk_sa_login_account_can_not_be_empty_notice), ShadowToast.getTextOfLatestToast());

        activity.accountEdit.setText("13900000003");
        activity.passwordEdit.setText("");
        activity.lastTimestamp = 0;
        activity.findViewById(R.id.btn_wk_sa_login_sign_in_click).performClick();
        // With a valid account, an empty password produces its own notice.
        assertEquals(app.getString(R.string.wk_sa_login_pwd_can_not_be_empty_notice), ShadowToast.getTextOfLatestToast());
    }
}
