/*
 * Runnable that reports elapsed recording time to the owner's listener as computeElapsedTimeUs()
 * minus startTimeUs, divided by one million, then posts itself again on the owner's handler 800 ms
 * later for as long as that handler is not null.
 */
package com.bellatro.wk.sdk.mp4.recorder;

/**
 * 定时通知录制时长
 *
 */
class ProgressTicker implements Runnable {

    /**
     * Mp4Recoder
     *
     */
    final Mp4Recorder owner;


    /**
     * 定时通知录制时长
     *
     * @param mp4Recorder, Mp4Recorder
     *
     */
    ProgressTicker(Mp4Recorder mp4Recorder) {
        this.owner = mp4Recorder;
    }


    /**
     * 通知时长（秒），并在800毫秒后再次执行
     *
     */
    @Override
    public void run() {

        if (this.owner.listener != null) {

            this.owner.listener.onRecordTime(
                    (this.owner.computeElapsedTimeUs() - this.owner.startTimeUs) / 1000 / 1000);
        }
        if (this.owner.handler != null) {
            this.owner.handler.postDelayed(this, 800L);
        }
    }
}
