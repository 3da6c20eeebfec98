package com.bellatro.wk.sdk.mp4.recorder;

/**
 * 停止影像失败通知
 *
 */
class StopFailureNotifier implements Runnable {

    /**
     * Mp4Recoder
     */
    final Mp4Recorder owner;

    final Exception exception;


    /**
     * 失败通知
     *
     * @param recorder, Mp4Recorder
     * @param ex, Exception
     *
     */
    StopFailureNotifier(Mp4Recorder recorder, Exception ex) {

        this.owner = recorder;
        this.exception = ex;
    }


    /**
     * 通知监听者
     *
     */
    @Override
    public void run() {

        if (this.owner.listener != null) {

            // Sends result 0 with the current output path before the code 3 message. A null exception
            // message appears as the text "null".
            this.owner.listener.onStopResult(0, this.owner.outputPath);
            this.owner.listener.onError(3, this.exception.getMessage() + "\nMediaMuxer stop failed!");
        }
    }
}
