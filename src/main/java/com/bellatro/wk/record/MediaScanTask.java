/*
 * Runs on the picker's executor thread and builds the album list from the media store. It queries
 * image rows ordered by modification date and turns each new parent folder into an AlbumDir, which
 * it adds to activity.folders and to the folder dialog. The image adapter is kept filled with the
 * folder holding the most images. Progress and outcome reach the UI only as empty messages on
 * activity.mHandler. A finished scan sends hide-wait, then either refresh-folders and load-done,
 * or no-images.
 */
package com.bellatro.wk.record;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bellatro.wk.record.b.AlbumDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MediaScanTask implements Runnable {
    final SelectImageActivity activity;

    MediaScanTask(final SelectImageActivity activity) {
        this.activity = activity;
    }

    // 消息：7 显示等待框，8 隐藏等待框，9 搜索出错，10 刷新相册列表，3 加载完成，4 没有图片
    @Override
    public void run() {
        activity.mHandler.sendEmptyMessage(SelectImageActivity.msgShowWait);

        try {
            // A fixed one-second pause after the show-wait message. If the pause is interrupted,
            // the task reports a search error, hides the wait box and returns without scanning.
            Thread.sleep(1000);
        } catch (Exception e) {
            activity.mHandler.sendEmptyMessage(SelectImageActivity.msgSearchError);
            activity.mHandler.sendEmptyMessage(SelectImageActivity.msgHideWait);
            return;
        }

        // Absolute paths of folders already turned into albums, so each folder is added once
        // however many of its images the cursor returns.
        List<String> dirs = new ArrayList<>();

        // 扫描图片
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = activity.getContentResolver();

        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/jpg"}, MediaStore.Images.Media.DATE_MODIFIED);

        // Image count of the largest folder so far. A folder takes over the selection only when it
        // is strictly larger, so on a tie the folder found first stays selected; folders with 5,
        // 12 and 12 images select the first folder of 12.
        int maxCount = 0;
        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (path == null || TextUtils.isEmpty(path))
                continue;

            File file = new File(path);
            // Skips images with no parent, folders already recorded, and folders whose listing
            // returns null because the path is not a readable directory.
            if (file.getParentFile() == null || dirs.contains(file.getParentFile().getAbsolutePath()) || file.getParentFile().list(activity.imageFilter) == null)
                continue;

            String[] images = file.getParentFile().list(activity.imageFilter);
            if (images == null)
                continue;

            dirs.add(file.getParentFile().getAbsolutePath());
            AlbumDir folder = new AlbumDir();
            folder.setCount(images.length);
            folder.setName(file.getParentFile().getName());
            folder.setPath(file.getParentFile().getAbsolutePath());
            // The cover is the image whose cursor row first introduced this folder.
            folder.setCover(file.getAbsolutePath());
            activity.folders.add(folder);
            activity.folderDialog.addDir(folder);

            if (images.length > maxCount) {
                maxCount = images.length;
                activity.folderDialog.setSelected(folder);
                activity.imageAdapter.clearItems();
                for (String img : images) {
                    if (img != null) {
                        String imgPath = file.getParentFile().getAbsolutePath() + File.separator + img;
                        activity.imageAdapter.addItem(imgPath);
                    }
                }
            }
        }

        mCursor.close();
        dirs.clear();

        activity.mHandler.sendEmptyMessage(SelectImageActivity.msgHideWait);
        // A selection exists only if some folder listed at least one image, because maxCount
        // starts at 0. Otherwise the picker is told there are no images.
        if (activity.folderDialog.getSelected() != null) {
            activity.mHandler.sendEmptyMessage(SelectImageActivity.msgRefreshFolders);
            activity.mHandler.sendEmptyMessage(SelectImageActivity.msgLoadDone);
        } else activity.mHandler.sendEmptyMessage(SelectImageActivity.msgNoImages);
    }
}
