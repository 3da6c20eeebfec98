package com.bellatro.wk.sdk.mp4.recorder;

/**
 * 录制启动超时通知
 *
 */
class StartTimeoutNotifier implements Runnable {

    /**
     * Mp4Recoder
     *
     */
    final Mp4Recorder owner;


    /**
     * 录制启动超时通知类
     *
     * @param recorder, Mp4Recorder
     *
     */
    StartTimeoutNotifier(Mp4Recorder recorder) {
        this.owner = recorder;
    }


    /**
     * 通知监听者
     *
     */
    @Override
    public void run() {

        // onStartResult(0) is sent only if the owner is not encoding at the moment this runs;
        // otherwise nothing is sent.
        if (!this.owner.isMuxerStarted()) {

            if (this.owner.listener != null) {
                this.owner.listener.onStartResult(0);
            }
        }
    }
}
