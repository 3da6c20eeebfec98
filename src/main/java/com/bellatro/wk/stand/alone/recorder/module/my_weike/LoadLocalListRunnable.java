/*
 * Loads the user's locally stored videos, prunes entries whose file is gone, and hands the result
 * to mHandler's thread. It posts RefreshStartRunnable to show the spinner, queries weikeFileHelper
 * by userId, then posts SetListDataRunnable, which fills the adapter and stops the spinner. When
 * either the helper or mHandler is null, nothing runs, not even the spinner.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.os.Handler;
import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class LoadLocalListRunnable implements Runnable {
    final WKSAMyWeikeListActivity activity;

    LoadLocalListRunnable(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The handler is read once: the activity drops it when it is destroyed.
        Handler handler = this.activity.mHandler;
        if (this.activity.weikeFileHelper == null || handler == null) {
            return;
        }
        handler.post(new RefreshStartRunnable(this));
        List<WeikeVideoEntity> queryVideos = this.activity.weikeFileHelper.queryVideos(this.activity.userId);
        if (queryVideos != null && !queryVideos.isEmpty()) {
            Iterator<WeikeVideoEntity> it = queryVideos.iterator();
            // Entries without an existing local video file are removed from the list and the store
            while (it.hasNext()) {
                WeikeVideoEntity weikeVideoEntity = it.next();
                // Null entries are dropped from the list only, since there is nothing to delete
                // from the store.
                if (weikeVideoEntity == null) {
                    it.remove();
                    continue;
                }
                String localPath = weikeVideoEntity.getLocalPath();
                // This starts as true, so an empty path or an existence check that throws both
                // count as a missing file.
                boolean isFileNotExist = true;
                if (!TextUtils.isEmpty(localPath)) {
                    try {
                        if (new File(localPath).exists()) {
                            isFileNotExist = false;
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (isFileNotExist && this.activity.weikeFileHelper != null) {
                    // Removal goes through the iterator, so the list can change during the walk;
                    // the matching store entry is deleted as well.
                    it.remove();
                    this.activity.weikeFileHelper.deleteVideo(weikeVideoEntity);
                }
            }
        }
        // The list is posted even when null or empty, so the spinner is stopped and load-more
        // turned off in that case too.
        handler.post(new SetListDataRunnable(this, queryVideos));
    }
}
