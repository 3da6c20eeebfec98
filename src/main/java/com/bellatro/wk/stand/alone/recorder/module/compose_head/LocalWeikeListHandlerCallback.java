/*
 * Handler callback for the local video list screen. It passes each message's what code to
 * handleErrorCode, and because the switch has no cases, every message is reported as handled
 * either way.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.os.Handler;
import android.os.Message;

class LocalWeikeListHandlerCallback implements Handler.Callback {
    final WKSALocalWeikeListActivity activity;

    LocalWeikeListHandlerCallback(WKSALocalWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = activity.handleErrorCode(msg.what);
        if (handled) {
            return true;
        }
        switch (msg.what) {

        }
        return true;
    }
}
