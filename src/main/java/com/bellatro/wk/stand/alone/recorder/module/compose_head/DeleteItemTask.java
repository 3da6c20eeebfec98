/*
 * Background half of deleting one compose. It removes the record through weikeStore and deletes
 * the video file only when the delete-file checkbox is both visible and checked. It then posts
 * RemoveItemSuccessTask, which removes the row at selectedIndex on the handler's thread.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;

import java.io.File;

class DeleteItemTask implements Runnable {
    final WKSAComposeVideoHeadListActivity activity;
    final WeikeComposeEntity item;

    DeleteItemTask(WKSAComposeVideoHeadListActivity activity, WeikeComposeEntity item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        // Any exception from the store or from the file deletion is swallowed here.
        try {
            activity.weikeStore.deleteCompose(item);
            // A hidden checkbox keeps the file on disk even if it is checked.
            if (activity.deleteFileBox != null && activity.deleteFileBox.getVisibility() == View.VISIBLE) {
                if (activity.deleteFileBox.isChecked()) {
                    File file = new File(item.getLocalPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Posted even after an exception, so the row is removed and the success toast shows
        // regardless, unless the screen was destroyed meanwhile.
        if (activity.mHandler != null)
            activity.mHandler.post(new RemoveItemSuccessTask(this));
    }
}
