/*
 * Once a client Messenger is known, reports whether the service has at least minStorageMb free
 * space as a Boolean in message 4656; any send failure is ignored.
 */
package com.bellatro.wk.record;

import android.os.Message;

import java.util.TimerTask;

class StatusReportTask extends TimerTask {

    final WKRecordService service;

    StatusReportTask(WKRecordService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.clientMessenger == null)
            return;
        boolean sufficient = service.hasFreeSpace(service.minStorageMb);
        try {
            Message msg = service.handler.obtainMessage(4656, Boolean.valueOf(sufficient));
            service.clientMessenger.send(msg);
        } catch (Exception ignore) {
        }
    }

}
