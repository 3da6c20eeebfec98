/*
 * Does the same load and prune as LoadLocalItemsTask, but for recorded videos on
 * WKSALocalWeikeListActivity. It posts ShowRefreshTask before querying, removes null and
 * missing-file entries (deleting the latter through deleteVideo), then posts UpdateLocalDataTask
 * to fill localAdapter and stop the spinner. Unlike the compose loader, it uses mHandler without a
 * null check.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class LoadLocalWeikeTask implements Runnable {
    final WKSALocalWeikeListActivity activity;

    LoadLocalWeikeTask(WKSALocalWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.weikeStore != null) {
            // The spinner request is posted before the query, so it shows while the query runs;
            // both posts go to one handler and run in order.
            activity.mHandler.post(new ShowRefreshTask(this));
            List<WeikeVideoEntity> list = activity.weikeStore.queryVideos(activity.userIdentity);
            if (list != null && !list.isEmpty()) {
                Iterator<WeikeVideoEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    WeikeVideoEntity entity = iterator.next();
                    if (entity == null) {
                        iterator.remove();
                        continue;
                    }
                    String filePath = entity.getLocalPath();
                    // Entries whose file is missing or cannot be checked are dropped
                    boolean isBadFile = true;
                    if (!TextUtils.isEmpty(filePath)) {
                        try {
                            isBadFile = !(new File(filePath).exists());
                        } catch (Exception ignore) {
                        }
                    }
                    if (isBadFile) {
                        if (activity.weikeStore != null) {
                            iterator.remove();
                            activity.weikeStore.deleteVideo(entity);
                        }
                    }
                }
            }
            // This is posted whenever ShowRefreshTask was, so the spinner is stopped even when the
            // list is null or empty.
            activity.mHandler.post(new UpdateLocalDataTask(this, list));
        }
    }
}
