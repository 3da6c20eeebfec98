/*
 * Connects the record activity to its service through Messengers. On connect it wraps the service
 * binder, builds a reply Messenger on the activity's handler, and sends message code 4656 carrying
 * it, so the service can post back. On disconnect only the service Messenger is dropped.
 */
package com.bellatro.wk.record;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

class ActivityServiceConnection implements ServiceConnection {

    final WKBaseRecordActivity activity;

    ActivityServiceConnection(final WKBaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        activity.replyMessenger = new Messenger(activity.mHandler);
        try {
            // If the send fails, only a debug log is written and the service never receives the
            // reply Messenger.
            Message msg = activity.mHandler.obtainMessage(4656);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (Exception e) {
            Log.d("CMY", "onServiceConnected: " + e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceMessenger = null;
    }

}
