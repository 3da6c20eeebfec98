/*
 * Posted after a successful upload to relabel retryButton with the confirm text. It does nothing
 * when the button was never bound.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import com.bellatro.wk.stand.alone.recorder.R;

class ConfirmTextRunnable implements Runnable {
    final ActivityUploadListener owner;

    ConfirmTextRunnable(ActivityUploadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.activity.retryButton != null) {
            this.owner.activity.retryButton.setText(R.string.wk_sa_confirm);
        }
    }
}
