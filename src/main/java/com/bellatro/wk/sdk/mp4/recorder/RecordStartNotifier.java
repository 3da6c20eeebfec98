package com.bellatro.wk.sdk.mp4.recorder;

/**
 * 录制开始通知
 *
 */
class RecordStartNotifier implements Runnable {

    /**
     * Mp4Recoder
     */
    final Mp4Recorder owner;


    /**
     * 录制开始通知
     *
     */
    RecordStartNotifier(Mp4Recorder mp4Recorder) {
        this.owner = mp4Recorder;
    }


    /**
     * 通知监听者
     *
     */
    @Override
    public void run() {

        // Sends 1 through onStartResult; the start-failure and start-timeout notifiers send 0.
        if (this.owner.listener != null) {
            this.owner.listener.onStartResult(1);
        }
    }
}
