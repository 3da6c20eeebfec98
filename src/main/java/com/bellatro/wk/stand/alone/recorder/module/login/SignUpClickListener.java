/*
 * Routes clicks on the sign-up screen by view id: the login link, the clear-phone icon, the
 * get-code button and the register button. All four share one timestamp on the activity, so any
 * click within 2 seconds of the previous one is dropped, whichever view it hits. The get-code and
 * register paths check the form fields in a fixed order. They show a toast for the first failed
 * check and stop, and call the activity to start the request only when every check passes.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.PhoneUtils;

class SignUpClickListener implements View.OnClickListener {
    final WKSASignUpActivity activity;

    SignUpClickListener(WKSASignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //防止双击
        long currentMillions = System.currentTimeMillis();
        // The timestamp is updated before the id is examined. Even a click that is later refused,
        // such as clearing the phone during a countdown, restarts the 2-second window.
        if (currentMillions - activity.lastSendTime < 2000L) {
            return;
        }
        activity.lastSendTime = currentMillions;
        if (id == R.id.tv_wk_sa_sign_up_login_click) {
            activity.goToLogin();
        } else if (id == R.id.iv_wk_sa_sing_up_delete_phone) {
            // A value below 60 means a countdown is running, because CountdownTask resets it to 60
            // when it finishes. Until then the phone number that received the code cannot be
            // cleared.
            if (activity.remainingSeconds < 60) {
                return;
            }
            if (activity.phoneInput != null) {
                activity.phoneInput.setText(null);
            }
        } else if (id == R.id.btn_wk_sa_sing_up_query_code) {
            if (activity.phoneInput == null || activity.queryCodeButton == null) {
                return;
            }
            // Trimming first makes a field of only spaces count as empty.
            String phone = activity.phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                activity.showToast(R.string.wk_sa_sign_up_input_phone_number_notice, Toast.LENGTH_SHORT);
                return;
            }
            if (!PhoneUtils.isPhoneNumber(phone)) {
                activity.showToast(R.string.wk_sa_sign_up_phone_number_invalid_notice, Toast.LENGTH_SHORT);
                return;
            }
            activity.requestVerifyCode(phone);

        } else if (id == R.id.btn_wk_sa_sign_up_click) {
            if (activity.phoneInput == null || activity.codeInput == null || activity.passwordInput == null || activity.confirmPasswordInput == null) {
                return;
            }
            String phone = activity.phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                activity.showToast(R.string.wk_sa_sign_up_input_phone_number_notice, Toast.LENGTH_SHORT);
                return;
            }
            if (!PhoneUtils.isPhoneNumber(phone)) {
                activity.showToast(R.string.wk_sa_sign_up_phone_number_invalid_notice, Toast.LENGTH_SHORT);
                return;
            }
            String code = activity.codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                activity.showToast(R.string.wk_sa_sign_up_input_phone_code_notice, Toast.LENGTH_SHORT);
                return;
            }
            // The code only has to parse as an int. For example, "0123" passes, while "12a4" or a
            // number beyond int range is rejected.
            try {
                Integer.parseInt(code);
            } catch (NumberFormatException e) {
                activity.showToast(R.string.wk_sa_sign_up_phone_code_invalid_notice, Toast.LENGTH_SHORT);
                return;
            }
            // Passwords are not trimmed, so leading or trailing spaces are part of both the
            // comparison and the submitted value.
            String password = activity.passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                activity.showToast(R.string.wk_sa_sign_up_input_pwd_notice, Toast.LENGTH_SHORT);
                return;
            }
            String confirm = activity.confirmPasswordInput.getText().toString();
            if (TextUtils.isEmpty(confirm)) {
                activity.showToast(R.string.wk_sa_sign_up_input_confirm_pwd_notice, Toast.LENGTH_SHORT);
                return;
            }
            if (!password.equals(confirm)) {
                activity.showToast(R.string.wk_sa_sign_up_pwd_not_compare_notice, Toast.LENGTH_SHORT);
                return;
            }
            // The cookie is set only by a successful code request, so trying to register before
            // getting a code asks the user to request one again.
            if (activity.cookie == null) {
                activity.showToast(R.string.wk_sa_sign_up_phone_code_query_again_notice, Toast.LENGTH_SHORT);
                return;
            }
            activity.submitRegister(phone, code, password);
        }
    }
}
