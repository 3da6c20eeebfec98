package com.bellatro.wk.stand.alone.recorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive while it runs: started by WKSAApplication, restarted by the system
 * after it is killed.
 */
public class AliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
