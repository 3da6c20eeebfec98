/*
 * Shows the third-party cancel notice on the login activity when run from the handler that
 * MqtAuthListener.onCancel posts it to.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;

class MqtCancelRunnable implements Runnable {

    final MqtAuthListener owner;

    MqtCancelRunnable(MqtAuthListener owner) {
        this.owner= owner;
    }

    @Override
    public void run() {
        owner.activity.showToast(R.string.wk_sa_login_third_platform_cancel_notice, Toast.LENGTH_LONG);
    }
}
