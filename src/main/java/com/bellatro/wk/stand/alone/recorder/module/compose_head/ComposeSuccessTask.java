/*
 * Finishes the compose flow after success. It hides the waiting dialog, shows a long success
 * toast, sets RESULT_OK for the caller and closes the activity, which it reaches through the
 * CoverSaveTask it holds.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.app.Activity;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;

class ComposeSuccessTask implements Runnable {
    final CoverSaveTask task;

    ComposeSuccessTask(CoverSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.dismissWaitingDialog();
        task.activity.showToast(R.string.wk_sa_compose_video_success, Toast.LENGTH_LONG);
        // The result is set before finish so that it reaches the calling activity.
        task.activity.setResult(Activity.RESULT_OK);
        task.activity.finish();
    }
}
