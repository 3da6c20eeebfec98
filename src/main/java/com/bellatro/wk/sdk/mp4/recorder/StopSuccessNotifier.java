package com.bellatro.wk.sdk.mp4.recorder;

/**
 * 通知监听者输出文件路径
 *
 */
class StopSuccessNotifier implements Runnable {

    /**
     * Mp4Recoder
     *
     */
    final Mp4Recorder owner;


    /**
     * 通知监听者输出文件路径
     *
     */
    StopSuccessNotifier(Mp4Recorder mp4Recorder) {
        this.owner = mp4Recorder;
    }


    /**
     * 通知监听者
     *
     */
    @Override
    public void run() {

        // Sends the output path as it is when this runs, not when it was posted, with result 1.
        if (this.owner.listener != null) {
            this.owner.listener.onStopResult(1, this.owner.outputPath);
        }
    }
}
