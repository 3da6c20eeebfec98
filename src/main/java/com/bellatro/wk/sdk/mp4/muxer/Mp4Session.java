/*
 * Callback contract through which a recording session supplies a background color and frame
 * bitmaps, and receives result codes for init, prepare, start, pause, resume and stop, along with
 * errors and the elapsed record time in seconds.
 */
package com.bellatro.wk.sdk.mp4.muxer;

import android.graphics.Bitmap;

public interface Mp4Session {
    int getBackgroundColor();

    Bitmap[] getFrameBitmaps();

    void onStartResult(int result);

    void onError(int code, String message);

    void onStopResult(int result, String path);

    void onRecordTime(long seconds);

    void onInitResult(int result);

    void onPauseResult(int result);

    void onPrepareResult(int result);

    void onResumeResult(int result);
}
