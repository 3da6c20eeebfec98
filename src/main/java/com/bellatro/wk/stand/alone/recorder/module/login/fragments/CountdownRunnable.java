/*
 * Ticks the resend countdown once per second on the fragment's handler. Each tick updates the
 * countdown text, and the code button is shown again when the time runs out.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;

/**
 * 倒计时定时任务
 */
class CountdownRunnable implements Runnable {
    
    final WKSAResetPwdConfirmFragment fragment;
    
    CountdownRunnable(WKSAResetPwdConfirmFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        try {
            // Decrements before displaying, so the first run, posted right after a code is sent,
            // shows 59 from the starting 60.
            fragment.remainingSeconds = fragment.remainingSeconds - 1;
            if (fragment.countTimeText != null) {
                fragment.countTimeText.setText(String.format(fragment.getContext().getResources()
                        .getString(R.string.wk_sa_count_notice), fragment.remainingSeconds));
            }
            // At zero the value resets to 60 for the next countdown and the task stops reposting
            // itself. That takes 60 runs, about 59 seconds after the first immediate post.
            if (fragment.remainingSeconds <= 0) {
                fragment.remainingSeconds = 60L;
                if (fragment.queryCodeButton != null) {
                    fragment.queryCodeButton.setVisibility(View.VISIBLE);
                }
                return;
            }
            fragment.handler.postDelayed(this, 1000);
        } catch (Exception e) {}
    }
}
