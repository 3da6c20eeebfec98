/*
 * Posted by ComposeCallback.onFailure to close the waiting dialog and show a long failure toast on
 * the activity's handler thread.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;

class ComposeFailureTask implements Runnable {
    final ComposeCallback callback;

    ComposeFailureTask(ComposeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissWaitingDialog();
        callback.activity.showToast(R.string.wk_sa_compose_video_failed, Toast.LENGTH_LONG);
    }

}
