/*
 * The first test resets a password through WKSAResetPwdActivity. Tapping next replaces the
 * container with WKSAResetPwdConfirmFragment, whose code request sets verifyToken; that token must
 * be set before the new password is sent. Confirming the result dialog closes the activity, and a
 * fresh login with the new password proves the server stored it. The second test sends its own
 * code request and passes a reply without Set-Cookie straight to ResetPwdSendCodeCallback.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.widget.EditText;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.SignUpCodeEntity;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.module.main.WKSAMainActivity;
import com.bellatro.wk.stand.alone.recorder.module.login.Await;
import com.bellatro.wk.stand.alone.recorder.module.login.WKSALoginActivity;
import com.bellatro.wk.stand.alone.recorder.module.login.WKSAResetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Reset password: phone, code, new password, result dialog; then the new password signs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdFlowTest {

    @Before
    public void startServer() {
        // Started before each test; both tests add their own account first.
        StandIn.start();
    }

    @Test
    public void resetChangesThePasswordAndTheNewOneSignsIn() throws Exception {
        StandIn.addUser("13900000006", "oldpass1");
        WKSAResetPwdActivity activity = Robolectric.buildActivity(WKSAResetPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_wk_sa_reset_pwd_input_account)).setText("13900000006");
        activity.findViewById(R.id.btn_wk_sa_reset_pwd_next_click).performClick();
        // The confirm fragment only replaces the first step after the server answers for the
        // number, so its arrival is polled for.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_wk_sa_reser_pwd_container)
                instanceof WKSAResetPwdConfirmFragment);
        WKSAResetPwdConfirmFragment confirm = (WKSAResetPwdConfirmFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_wk_sa_reser_pwd_container);
        // verifyToken comes with the code reply; submitting before it is set would send the reset
        // without it.
        Await.until(() -> confirm.verifyToken != null);

        confirm.phoneCodeInput.setText(StandIn.lastCode("13900000006"));
        confirm.pwdInput.setText("newpass1");
        confirm.confirmPwdInput.setText("newpass1");
        activity.findViewById(R.id.btn_wk_sa_reset_pwd_confirm_click).performClick();
        // The result dialog appears only after the reset reply has been handled.
        Await.until(() -> confirm.resultDialog.isShowing());
        confirm.dialogConfirmView.performClick();
        // The dialog's confirm view closes the activity directly, so no polling is needed here.
        assertEquals(true, activity.isFinishing());

        // A separate login with the new password, ending on the main screen, shows that the
        // server's stored password really changed.
        WKSALoginActivity login = Robolectric.buildActivity(WKSALoginActivity.class).setup().get();
        login.findViewById(R.id.ll_agreement).performClick();
        ((EditText) login.findViewById(R.id.ed_wk_sa_login_account)).setText("13900000006");
        ((EditText) login.findViewById(R.id.ed_wk_sa_login_pwd)).setText("newpass1");
        login.findViewById(R.id.btn_wk_sa_login_sign_in_click).performClick();
        Await.until(login::isFinishing);
        assertEquals(WKSAMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeReplyWithoutCookieLeavesTheTokenUnset() throws Exception {
        StandIn.addUser("13900000009", "oldpass1");
        SignUpCodeEntity entity = new SignUpCodeEntity();
        entity.setNumber("13900000009");
        // Type 2 is used here, where the sign-up test uses 1 for the same code endpoint.
        entity.setType(2);
        String[] envelope = ResponseParser.encodeRequest(RandomIdUtil.generateShortId(), new Gson().toJson(entity));
        Response reply = new OkHttpClient().newCall(new Request.Builder().url("https://api.recorder.example/phone/common/code")
                .post(HttpClient.getInstance().buildFormBody(envelope[0], envelope[1])).build()).execute();

        WKSAResetPwdConfirmFragment confirm = new WKSAResetPwdConfirmFragment();
        // The callback is given a null call and the reply with its Set-Cookie header removed.
        new ResetPwdSendCodeCallback(confirm).onResponse(null, reply.newBuilder().removeHeader("Set-Cookie").build());
        // Without the cookie header the fragment's token stays unset.
        assertNull(confirm.verifyToken);
    }
}
