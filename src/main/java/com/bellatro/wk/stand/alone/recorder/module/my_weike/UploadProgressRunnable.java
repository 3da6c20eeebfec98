/*
 * Sets uploadProgress on mHandler's thread to the whole percentage of current over total. For
 * example, 3000 of 12000 gives 25.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

class UploadProgressRunnable implements Runnable {
    final ActivityUploadListener owner;
    final long current;
    final long total;

    UploadProgressRunnable(ActivityUploadListener owner, long current, long total) {
        this.owner = owner;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        this.owner.activity.uploadProgress.setProgress((int) (((double) this.current / this.total) * 100.0d));
    }
}
