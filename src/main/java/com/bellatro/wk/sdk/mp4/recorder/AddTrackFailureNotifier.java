/*
 * Runnable that reports a failed track add to the owner's listener as error code 3, with a fixed
 * message after the exception's text; nothing is sent if no listener is set when it runs.
 */
package com.bellatro.wk.sdk.mp4.recorder;

/**
 * addTrackIndex失败通知
 *
 */
class AddTrackFailureNotifier implements Runnable {

    /**
     * Mp4Recoder
     *
     */
    final Mp4Recorder owner;

    final Exception exception;


    /**
     * addTrackIndex失败通知类
     *
     * @param recorder, Mp4Recorder
     * @param ex, Exception
     *
     */
    AddTrackFailureNotifier(Mp4Recorder recorder, Exception ex) {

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

            this.owner.listener.onError(3, this.exception.getMessage() + "\nMedia add track index failed!");
        }
    }
}
