/*
 * Runs off the UI thread after a video has been composed. It grabs a frame from the video as a
 * JPEG cover and builds a WeikeComposeEntity that records the video path, cover path, record time
 * and duration. It inserts that entity through dbManager and then posts ComposeSuccessTask to the
 * activity's mHandler, so the UI reacts on the handler's thread. The activity supplies the
 * Context, the date formatter and the handler.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.graphics.Bitmap;

import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;
import com.bellatro.wk.stand.alone.recorder.utils.TimeFormatUtils;

import java.io.File;
import java.util.Calendar;

class CoverSaveTask implements Runnable {
    final WKSAComposeVideoHeadActivity activity;
    final String videoPath;
    final String coverDir;
    final DbManager dbManager;

    CoverSaveTask(WKSAComposeVideoHeadActivity activity, String videoPath, String coverDir, DbManager dbManager) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.coverDir = coverDir;
        this.dbManager = dbManager;
    }

    @Override
    public void run() {
        // The cover name is the video's last path segment plus ".jpg", so "/a/b/clip.mp4" gives
        // "clip.mp4.jpg" inside coverDir.
        String coverName = videoPath.substring(videoPath.lastIndexOf("/") + 1) + ".jpg";
        String coverPath = coverDir + File.separator + coverName;
        String duration = FileUtils.getVideoDuration(videoPath);
        long seconds = 0;
        try {
            // The duration string is read as milliseconds and truncated to whole seconds, so
            // "65432" gives 65. If parsing fails on null or non-numeric text, seconds stays 0, and
            // both the frame position and the stored duration are 0.
            seconds = Long.parseLong(duration) / 1000;
        } catch (Exception ignore) {
        }
        Bitmap cover = FileUtils.getVideoFrame(videoPath, seconds);
        // When no frame is obtained, no cover file is written, but the entity still records
        // coverPath.
        if (cover != null) {
            FileUtils.saveBitmap(cover, coverPath, 100);
            // The bitmap is recycled once saved, to free its pixel memory; it is not used after
            // this.
            if (!cover.isRecycled()) cover.recycle();
        }
        String userIdentity = PreferenceUtils.getString(
                activity.getApplicationContext(), "weike_index_preference", "weike_index_2", null
        );
        WeikeComposeEntity entity = new WeikeComposeEntity();
        entity.setId(null);
        entity.setLocalPath(videoPath);
        entity.setUserIdentity(userIdentity);
        entity.setVideoThumbPath(coverPath);
        entity.setRecordTime(activity.dateTimeFormat.format(Calendar.getInstance().getTime()));
        int videoDuration = (int) seconds;
        entity.setVideoDuration(videoDuration);
        entity.setVideoDurationParse(TimeFormatUtils.formatSeconds(videoDuration));

        dbManager.insertCompose(entity);
        // A null handler skips the success callback, but the row has already been inserted.
        if (activity.mHandler != null)
            activity.mHandler.post(new ComposeSuccessTask(this));
    }
}
