package com.bellatro.wk.stand.alone.recorder.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Started, unbound service that holds a partial wake lock and owns the single executor on which
 * every chunk upload runs.
 */
public class UploadService extends Service {

    public static int maxRetries = 5;

    public static int cpuCount = Runtime.getRuntime().availableProcessors() ;

    private final String wakeLockTag = "CMY";

    /**
     * The queue is shared and bounded at 1024 pending uploads. With the default policy, execute
     * throws once it is full.
     */
    private static final BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(1024);

    private static ThreadPoolExecutor executor = null;

    private PowerManager.WakeLock wakeLock;


    public UploadService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * If the service has not been created yet, or has been destroyed, the executor is made here,
     * so no task is dropped.
     */
    public static synchronized void submit(ChunkUploader task){
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);
        }
        if (task !=null){
            executor.execute(task);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                wakeLockTag);
        // Not reference-counted, so the single release in onDestroy frees the lock.
        wakeLock.setReferenceCounted(false);
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // Core and maximum size are both 1, so chunks run one at a time in submission order. An
        // executor that submit already made is kept.
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (executor!=null){
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
