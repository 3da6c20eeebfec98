package com.bellatro.wk.record;

import android.text.TextUtils;

import com.bellatro.wk.record.b.AlbumDir;

import java.io.File;

/**
 * Lists one folder's images on the activity's executor thread. The grid's items and the results
 * reach the UI only through mHandler.
 */
class FolderLoadTask implements Runnable {

    final SelectImageActivity activity;
    final AlbumDir folder;

    FolderLoadTask(final SelectImageActivity activity, final AlbumDir folder) {
        this.activity = activity;
        this.folder = folder;
    }

    // 消息：7 显示等待框，8 隐藏等待框，9 搜索出错，3 加载完成
    @Override
    public void run() {
        activity.mHandler.sendEmptyMessage(SelectImageActivity.msgShowWait);
        try {
            // Short pause after asking for the wait dialog, before listing files.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            activity.mHandler.sendEmptyMessage(SelectImageActivity.msgSearchError);
            activity.mHandler.sendEmptyMessage(SelectImageActivity.msgHideWait);
            return;
        }

        // list returns null for a missing or unreadable directory, and then the grid is only
        // cleared.
        final String[] names = new File(folder.getPath()).list(activity.imageFilter);
        // The grid reads the adapter on the UI thread, so its items change and are announced there
        // in one step, before the messages below.
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clears first, so the grid holds only this folder's images.
                activity.imageAdapter.clearItems();
                if (names != null && names.length > 0) {
                    for (String name : names) {
                        if (name != null && !TextUtils.isEmpty(name))
                            activity.imageAdapter.addItem(folder.getPath() + File.separator + name);
                    }
                }
                activity.imageAdapter.refresh();
            }
        });

        activity.mHandler.sendEmptyMessage(SelectImageActivity.msgHideWait);
        activity.mHandler.sendEmptyMessage(SelectImageActivity.msgLoadDone);
    }
}
