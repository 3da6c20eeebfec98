/*
 * Validates the phone number typed on the reset-password phone screen and hands it to the
 * fragment's host, or calls the host's onNextStep from the login link; every click is ignored
 * while no host is attached.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.PhoneUtils;

class ResetPwdPhoneClickListener implements View.OnClickListener {
    final WKSAResetPwdInputPhoneFragment fragment;

    ResetPwdPhoneClickListener(WKSAResetPwdInputPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (null == fragment.host) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_wk_sa_reset_pwd_next_click) {
            if (null == fragment.phoneInput) {
                return;
            }
            // The input is trimmed, so an entry of only spaces counts as empty; an empty entry and
            // one PhoneUtils rejects each show their own short toast and stop before the host is
            // called.
            String phone = fragment.phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                fragment.showToast(R.string.wk_sa_sign_up_input_phone_number_notice, Toast.LENGTH_SHORT);
                return;
            }
            if (!PhoneUtils.isPhoneNumber(phone)) {
                fragment
                        .showToast(R.string.wk_sa_sign_up_phone_number_invalid_notice, Toast.LENGTH_SHORT);
                return;
            }
            fragment.host.onPhoneSubmitted(phone);
        } else if (id == R.id.tv_wk_sa_reset_pwd_forward_login_click) {
            fragment.host.onNextStep();
        }
    }
}
