/*
 * Shows the third-party failure notice on the login activity when run from the handler that
 * MqtAuthListener.onError posts it to.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;

class MqtFailRunnable implements Runnable {

    final MqtAuthListener owner;

    MqtFailRunnable(MqtAuthListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showToast(R.string.wk_sa_login_third_platform_fail_notice, Toast.LENGTH_LONG);
    }
}
