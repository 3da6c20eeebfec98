/*
 * Runnable that reports a failed sample write to the owner's listener as error code 3, with the
 * exception text followed by a fixed message; nothing is sent if the listener is null when it
 * runs.
 */
package com.bellatro.wk.sdk.mp4.recorder;

/**
 * 写入数据失败通知
 *
 */
class WriteFailureNotifier implements Runnable {

    /**
     * Mp4Recoder
     *
     */
    final Mp4Recorder owner;

    final Exception exception;


    /**
     * 写入数据失败通知类
     */
    WriteFailureNotifier(Mp4Recorder recorder, Exception ex) {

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
            // A null exception message appears as the text "null" before the fixed suffix.
            this.owner.listener.onError(3, this.exception.getMessage() + "\nMedia write data failed!");
        }
    }
}
