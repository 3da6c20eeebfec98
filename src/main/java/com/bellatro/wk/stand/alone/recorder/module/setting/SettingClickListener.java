/*
 * Routes clicks on the settings screen to the activity: the rate row opens the app market through
 * rateApp, and the sign-out button calls signOut.
 */
package com.bellatro.wk.stand.alone.recorder.module.setting;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;

/**
 * Serves both setting rows, dispatched by view id.
 */
class SettingClickListener implements View.OnClickListener {
    final WKSASettingActivity activity;

    SettingClickListener(WKSASettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_wk_sa_setting_rate) {
            activity.rateApp();
        } else if (id == R.id.btn_wk_sa_setting_sign_out) {
            activity.signOut();
        }
    }
}
