/*
 * Counts down the verification-code wait one second per run by reposting itself on the activity's
 * handler and updating the notice text on each tick. When the counter reaches zero it resets it to
 * 60 and shows the query-code button again.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;

class CountdownTask implements Runnable {
    final WKSASignUpActivity activity;

    CountdownTask(WKSASignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Decrementing before display means a countdown starting from 60 first shows 59.
        --activity.remainingSeconds;
        if (activity.countdownText != null) {
            activity.countdownText.setText(String.format(activity.getResources().getString(R.string.wk_sa_count_notice), activity.remainingSeconds));
        }
        if (activity.remainingSeconds <= 0) {
            activity.remainingSeconds = 60;
            if (activity.queryCodeButton != null) {
                activity.queryCodeButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        activity.mHandler.postDelayed(this, 1000);
    }
}
