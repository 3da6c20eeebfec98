/*
 * Stores the reply Messenger from a message with code 4656 as the client to report to; every
 * message counts as handled.
 */
package com.bellatro.wk.record;

import android.os.Handler;
import android.os.Message;

class ServiceMessageCallback implements Handler.Callback {

    final WKRecordService service;

    ServiceMessageCallback(WKRecordService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 4656) {
            service.clientMessenger = message.replyTo;
        }
        return true;
    }
}
