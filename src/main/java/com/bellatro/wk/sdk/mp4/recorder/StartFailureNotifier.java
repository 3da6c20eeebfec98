package com.bellatro.wk.sdk.mp4.recorder;

/**
 * 启动失败通知
 *
 */
class StartFailureNotifier implements Runnable {

    /**
     * Mp4Recoder
     */
    final Mp4Recorder owner;

    final Exception exception;


    /**
     * 启动失败通知类
     *
     * @param recorder, Mp4Recorder
     * @param ex, Exception
     *
     */
    StartFailureNotifier(Mp4Recorder recorder, Exception ex) {

        this.owner = recorder;
        this.exception = ex;
    }


    /**
     * 通知监听者
     *
     */
    @Override
    public void run() {

        // onStartResult(0) is sent before the message. A null exception message is concatenated as
        // the text "null".
        if (this.owner.listener != null) {

            this.owner.listener.onStartResult(0);
            this.owner.listener.onError(3, this.exception.getMessage() + "\nMediaMuxer start record failed!");
        }
    }
}
