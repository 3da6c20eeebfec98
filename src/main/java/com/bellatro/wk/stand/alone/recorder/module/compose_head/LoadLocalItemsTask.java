/*
 * Background load of the compose list. It queries weikeStore for the current userIdentity, drops
 * null entries, and drops entries whose local file is gone, deleting those from the store too. It
 * then posts the remaining list to the UI through UpdateListDataTask. Pruning edits the list
 * returned by queryComposes in place, so that list must support Iterator.remove.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class LoadLocalItemsTask implements Runnable {
    final WKSAComposeVideoHeadListActivity activity;

    LoadLocalItemsTask(WKSAComposeVideoHeadListActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the composes for userIdentity, prunes them, then hands the list to the UI through
     * mHandler. Nothing is posted when weikeStore is null.
     */
    @Override
    public void run() {
        if (activity.weikeStore != null) {
            List<WeikeComposeEntity> list = activity.weikeStore.queryComposes(activity.userIdentity);
            if (list != null && !list.isEmpty()) {
                Iterator<WeikeComposeEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    WeikeComposeEntity entity = iterator.next();
                    if (entity == null) {
                        // Null entries are only removed from this list; nothing is deleted from
                        // the store for them.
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
                            // Deleting from the store means a file that has gone missing loses its
                            // record for good, not just for this load.
                            activity.weikeStore.deleteCompose(entity);
                        }
                    }
                }
            }
            // The list may be null or empty here; UpdateListDataTask then leaves the adapter's
            // current rows unchanged.
            if (activity.mHandler != null)
                activity.mHandler.post(new UpdateListDataTask(this, list));
        }
    }
}
