/*
 * Handles clicks on the reset-confirm screen and on its result dialog, dispatching on the view id.
 * Confirm runs a chain of checks that stops at the first failure with one toast, then calls
 * resetPassword. The eye icon toggles both password fields between hidden and visible, the resend
 * button calls sendPhoneCode, and the login link and the dialog button hand control to the host.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.PhoneUtils;

/**
 * 点击事件监听器
 */
class ResetPwdClickListener implements View.OnClickListener {
    
    final WKSAResetPwdConfirmFragment fragment;
    
    ResetPwdClickListener(WKSAResetPwdConfirmFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // Without an attached ResetPwdHost every click is ignored, because several branches need
        // its phone number or its navigation.
        if (fragment.host == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_wk_sa_reset_pwd_confirm_click) {
            // 确认修改
            if (fragment.phoneCodeInput == null || fragment.pwdInput == null || fragment
                    .confirmPwdInput == null) {
                return;
            }
            // The code is trimmed before it is checked and reused; the passwords below are not
            // trimmed, so surrounding spaces count as part of them.
            String code = fragment.phoneCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                fragment.showToast(R.string.wk_sa_sign_up_input_phone_code_notice, Toast.LENGTH_SHORT);
                return;
            }
            // Only checks that the code parses as an int: for example "12ab", or any value above
            // 2147483647, fails here. resetPassword parses the code again and relies on this
            // check.
            try {
                Integer.parseInt(code);
            } catch (NumberFormatException e) {
                fragment.showToast(R.string.wk_sa_sign_up_phone_code_invalid_notice, Toast
                        .LENGTH_SHORT);
                return;
            }
            String pwd = fragment.pwdInput.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                fragment.showToast(R.string.wk_sa_sign_up_input_pwd_notice, Toast.LENGTH_SHORT);
                return;
            }
            String confirmPwd = fragment.confirmPwdInput.getText().toString();
            if (TextUtils.isEmpty(confirmPwd)) {
                fragment.showToast(R.string.wk_sa_sign_up_input_confirm_pwd_notice, Toast.LENGTH_SHORT);
                return;
            }
            // Equality is checked before strength, so a mismatch is reported even when both
            // entries would also fail PhoneUtils.isPasswordValid.
            if (!pwd.equals(confirmPwd)) {
                fragment.showToast(R.string.wk_sa_sign_up_pwd_not_compare_notice, Toast.LENGTH_SHORT);
                return;
            }
            if (!PhoneUtils.isPasswordValid(confirmPwd)) {
                fragment.showToast(R.string.wk_sa_sign_up_reset_pwd_not_match_notice, Toast.LENGTH_SHORT);
                return;
            }
            // With no verification token the reset is not sent. The countdown stops and the code
            // button reappears, labelled as a repeat request, so the user can fetch a fresh code.
            if (fragment.verifyToken == null) {
                fragment.showToast(R.string.wk_sa_sign_up_phone_code_query_again_notice, Toast.LENGTH_SHORT);
                if (fragment.handler != null) {
                    fragment.handler.removeCallbacks(fragment.countdownTask);
                }
                if (fragment.queryCodeButton != null) {
                    fragment.queryCodeButton.setText(R.string.wk_sa_sign_up_query_again_notice);
                    fragment.queryCodeButton.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Uses the same host number that sendPhoneCode used, paired with the untrimmed
            // password and the trimmed code.
            fragment.resetPassword(fragment.host.getPhoneNumber(), pwd, code);
        } else if (id == R.id.tv_wk_sa_reset_pwd_forward_login_click) {
            // 返回登录界面
            fragment.host.navigateToLogin();
        } else if (id == R.id.iv_wk_sa_reset_pwd_pwd_visible_btn) {
            // 点击眼睛可见
            if (fragment.confirmPwdInput == null || fragment.pwdInput == null || fragment
                    .pwdVisibleButton == null) {
                return;
            }
            // The hidden state is input type 128 (password variation alone) or 129 (plus the text
            // class). Anything else, such as the visible type 144 set below, counts as visible and
            // is switched to hidden. Only the confirm field is inspected because both fields are
            // switched together.
            if (fragment.confirmPwdInput.getInputType() != InputType.TYPE_TEXT_VARIATION_PASSWORD
                    && fragment.confirmPwdInput.getInputType() != (
                    InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT)) {
                // 由可见状态转为不可见状态
                fragment.pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType
                        .TYPE_CLASS_TEXT);
                fragment.confirmPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD +
                        InputType.TYPE_CLASS_TEXT);
                fragment.pwdVisibleButton.setImageResource(R.mipmap
                        .wk_sa_reset_pwd_pwd_unvisible_icon);
            } else {
                // 由不可见状态转为可见状态
                fragment.pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                fragment.confirmPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                fragment.pwdVisibleButton.setImageResource(R.mipmap.wk_sa_reset_pwd_pwd_visible_icon);
            }
            // Moves both cursors back to the end of the text after the input type change.
            fragment.pwdInput.setSelection(fragment.pwdInput.getText().length());
            fragment.confirmPwdInput.setSelection(fragment.confirmPwdInput.getText().length());
        } else if (id == R.id.btn_wk_sa_reset_pwd_query_code) {
            // 重新查询验证码
            if (fragment.warmText != null) {
                // Clears the previous notice before the new request; the handler fills it again
                // from the reply.
                fragment.warmText.setText(null);
            }
            fragment.sendPhoneCode(fragment.host.getPhoneNumber());
        } else if (id == R.id.tv_dialog_wk_sa_reset_pwd_confirm_click) {
            // This is the result dialog's button, which reaches this listener only after
            // ResetPwdDialogListener attaches it.
            fragment.host.onSuccess();
        }
    }
}
