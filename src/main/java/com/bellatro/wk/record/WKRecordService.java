/*
 * A bound and started Service that keeps a foreground notification up while recording and runs a
 * repeating status task. The notification is posted in onCreate and again in onBind; from Android
 * O it first creates a minimum-importance channel with no badge. Both onBind and onStartCommand
 * restart a timer that runs StatusReportTask every 10 seconds, after a first delay of 10 seconds.
 * Clients reach the service through a Messenger whose handler uses ServiceMessageCallback.
 * onDestroy removes the notification, cancels the timer and clears clientMessenger.
 */
package com.bellatro.wk.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.support.annotation.Nullable;

import com.bellatro.wk.record.util.StorageUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service，录制视频时以前台通知运行
 */

public class WKRecordService extends Service {
    private final String tag = "CMY";
    private Timer timer;
    private TimerTask timerTask;
    int minStorageMb = 40;

    Messenger clientMessenger;

    /**
     * 关闭定时器，如果有的话
     */
    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * @param checkSize 需要的空闲空间
     * @return true 表示空闲空间大于 checkSize
     */
    final synchronized boolean hasFreeSpace(int checkSize) {
        // The comparison is strict: with exactly 40 MB free, hasFreeSpace(40) returns false.
        return StorageUtils.getFreeStorageMb() > checkSize;
    }

    /**
     * 开启定时器，每 10 秒执行一次
     */
    private void startTimer() {
        // Cancelling first means repeated binds or start commands leave only the newest timer
        // running.
        cancelTimer(); // 先关闭
        timer = new Timer();
        timerTask = new StatusReportTask(this);
        if (timer != null)
            timer.schedule(timerTask, 10 * 1000, 10 * 1000);
    }

    /**
     * 创建前台通知
     */
    private void startForegroundNotice() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(getResources().getString(R.string.wk_record_recording));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelName = "2";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();

        startForeground(273, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        startForegroundNotice();
        startTimer();
        // Binding also starts the notification and the timer, so a bound client gets status
        // reports without a separate start command.
        return messenger.getBinder();
    }

    /**
     * Created by a field initializer, so it binds to the looper of the thread that creates the
     * service.
     */
    Handler handler = new Handler(new ServiceMessageCallback(this));

    private Messenger messenger = new Messenger(handler);

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotice();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        cancelTimer();
        clientMessenger = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTimer();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
