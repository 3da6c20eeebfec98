/*
 * Receives composition results for the compose activity. Success hands the stored output path to
 * onVideoPicked, while failure and progress are posted to the activity's handler as tasks.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

class ComposeCallback implements VideoComposer.ComposeListener {
    final WKSAComposeVideoHeadActivity activity;

    ComposeCallback(WKSAComposeVideoHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.onVideoPicked(activity.currentVideoPath);
        activity.composing = false;
    }

    @Override
    public void onFailure() {
        // composing is cleared before the handler check, so it is reset even when no handler is
        // left to show the failure.
        activity.composing = false;
        if (activity.mHandler != null)
            activity.mHandler.post(new ComposeFailureTask(this));
    }

    @Override
    public void onProgress(float percent) {
        if (activity.mHandler != null)
            activity.mHandler.post(new ComposeProgressTask(this, percent));
    }
}
