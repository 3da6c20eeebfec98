/*
 * Posted by ComposeCallback.onProgress, this writes compose progress as a percentage into the
 * dialog's percentView.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

class ComposeProgressTask implements Runnable {
    final ComposeCallback callback;
    final float progress;

    ComposeProgressTask(ComposeCallback callback, float progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The fraction is truncated to a whole percent, so 0.456 gives 45; a fraction above 1.0
        // gives more than 100, which is skipped.
        int percent = (int) (progress * 100);
        if (percent <= 100)
            callback.activity.percentView.setText(percent + "%");
    }

}
