/*
 * Sends upload messages to logcat at debug level under the caller's tag.
 */
package com.bellatro.wk.stand.alone.recorder.upload.log;

import android.util.Log;

public class UploadLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
