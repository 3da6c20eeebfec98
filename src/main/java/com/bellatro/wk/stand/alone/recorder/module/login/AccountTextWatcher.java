/*
 * Watches the account field on the login screen and clears the prefilled password once the typed
 * account stops matching the remembered one.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.text.Editable;
import android.text.TextWatcher;

class AccountTextWatcher implements TextWatcher {

    final WKSALoginActivity activity;

    //账号输入变化: 记住的密码只属于记住的账号
    AccountTextWatcher(WKSALoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The comparison is trimmed, so an extra space keeps the password; once savedAccount is
        // null, later edits return here.
        if (activity.savedAccount == null || activity.savedAccount.equals(s.toString().trim())) {
            return;
        }
        activity.savedAccount = null;
        if (activity.passwordEdit != null) {
            activity.passwordEdit.setText(null);
        }
    }
}
