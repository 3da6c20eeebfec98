/*
 * Static registry and controller for upload tasks, keyed by file path. init must run first and
 * stores the application context and the HTTP stack that ChunkUploader fetches for each request.
 * start registers a task, brings up UploadService and dispatches the task's chunks. pause, resume
 * and cancel change the task's state and dispatch it, while remove only unregisters the task.
 * After each of these the service is started if any registered task is running and stopped
 * otherwise.
 */
package com.bellatro.wk.stand.alone.recorder.upload;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.bellatro.wk.stand.alone.recorder.upload.http.HttpStack;
import com.bellatro.wk.stand.alone.recorder.upload.http.ULHttpResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadManager {

    private static boolean initialized = false;

    /**
     * A ConcurrentHashMap because callbacks from the upload thread remove entries while callers on
     * other threads add them.
     */
    private final static Map<String, UploadTask> tasks = new ConcurrentHashMap<>();

    private static Context appContext;

    private static HttpStack httpStack;


    public static HttpStack getHttpStack() {
        return httpStack;
    }

    /**
     * The context is stored only on the first call, and only then is a null context rejected; the
     * stack is replaced on every call.
     */
    public static void init(@NonNull Context context, HttpStack httpStack) {

        if (appContext == null) {
            if (context == null) {
                throw new IllegalArgumentException("context can't be null");
            }
            appContext = context.getApplicationContext();
        }

        if (httpStack == null) {

            throw new IllegalArgumentException("ULHttpStack can't be null");
        }
        UploadManager.httpStack = httpStack;
        initialized = true;
    }

    /**
     * UploadService holds a wake lock, so it is started while a task runs and stopped once no
     * registered task is running.
     */
    private static void updateService(boolean running) {
        // running is true if the caller passed true or any registered task has state 1.
        for (UploadTask registered : tasks.values()) {
            running |= registered.getTaskInfo() != null && registered.getTaskInfo().getState() == 1;
        }
        try {
            Intent intent = new Intent(appContext, UploadService.class);
            if (running) {
                appContext.startService(intent);
            } else {
                appContext.stopService(intent);
            }
        } catch (Exception ignored) {
        }
    }

    public static void start(@NonNull UploadTask task) {
        if (!initialized) {
            throw new IllegalStateException("Please init first");
        }
        if (task == null) {
            throw new IllegalArgumentException("Task can't be null");
        }
        ULTaskInfo info = task.getTaskInfo();

        if (info == null) return;
        // If the path is already registered, the earlier task stays in the map but the task passed
        // here is still dispatched.
        if (!tasks.containsKey(info.getFilePath())) {
            tasks.put(info.getFilePath(), task);
        }
        updateService(true);
        task.dispatch();
    }

    public static void pause(@NonNull UploadTask task) {
        if (task == null) {
            throw new IllegalArgumentException("Task can't be null");
        }
        ULTaskInfo info = task.getTaskInfo();
        if (info == null) return;
        if (!tasks.containsKey(info.getFilePath())) return;
        // With the state already 2, dispatch returns without submitting; uploaders already queued
        // stop at their next isActive check.
        info.setState(2);
        task.dispatch();
        updateService(false);
    }

    public static void remove(@NonNull UploadTask task) {
        if (task == null) {
            throw new IllegalArgumentException("Task can't be null");
        }
        ULTaskInfo info = task.getTaskInfo();
        if (info == null) return;
        if (!tasks.containsKey(info.getFilePath())) return;
        // The task's state is left as it is, so it no longer counts toward keeping the service
        // running even if it is still uploading.
        tasks.remove(info.getFilePath());
        updateService(false);
    }

    public static void resume(@NonNull UploadTask task) {
        if (task == null) {
            throw new IllegalArgumentException("Task can't be null");
        }
        ULTaskInfo info = task.getTaskInfo();
        if (info == null) return;
        if (!tasks.containsKey(info.getFilePath())) return;
        // The state must be 1 before dispatch, which skips paused and cancelled tasks.
        info.setState(1);
        updateService(true);
        task.dispatch();
    }

    public static void cancel(@NonNull UploadTask task) {
        if (task == null) {
            throw new IllegalArgumentException("Task can't be null");
        }
        ULTaskInfo info = task.getTaskInfo();
        if (info == null) return;
        if (!tasks.containsKey(info.getFilePath())) return;
        // State 3 makes every pending uploader of this task fail isActive and return.
        info.setState(3);
        task.dispatch();
        updateService(false);
    }


    /**
     * Task-level events that UploadTask raises from chunk callbacks, on the upload thread.
     */
    public interface UploadListener {

        void onChunkStart(int index, int chunkCount, ULTaskInfo info, UploadChunk chunk);

        void onProgress(long uploadedSize, long totalSize, ULTaskInfo info);

        void onSuccess(ULTaskInfo info, ULHttpResponse response);

        void onFailure(ULTaskInfo info, String error);
    }
}
