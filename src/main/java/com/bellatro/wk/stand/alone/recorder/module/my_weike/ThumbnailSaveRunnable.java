/*
 * After a recording, saves a frame of the video as a JPEG thumbnail and measures the video's
 * length. It then stores a WeikeVideoEntity through recordDao and posts SaveSuccessNoticeRunnable
 * to the activity's mHandler. Everything before that final post is blocking file and database
 * work.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.graphics.Bitmap;

import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;
import com.bellatro.wk.stand.alone.recorder.utils.TimeFormatUtils;

import java.io.File;
import java.util.Calendar;

class ThumbnailSaveRunnable implements Runnable {
    final WKSAJumpRecordActivity activity;
    final String videoPath;
    final String outputDir;
    final DbManager recordDao;

    ThumbnailSaveRunnable(WKSAJumpRecordActivity activity, String videoPath, String outputDir, DbManager recordDao) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.outputDir = outputDir;
        this.recordDao = recordDao;
    }

    @Override
    public void run() {
        long durationInSeconds = 0;
        // The thumbnail is named after the video's last path segment plus .jpg. For example, video
        // /a/b/c.mp4 with outputDir /x gives /x/c.mp4.jpg.
        String thumbnailPath = this.outputDir + File.separator + this.videoPath.substring(this.videoPath.lastIndexOf("/") + 1) + ".jpg";
        String videoDuration = FileUtils.getVideoDuration(this.videoPath);
        try {
            // The duration text is treated as milliseconds and cut to whole seconds, so 65432
            // gives 65. Text that does not parse leaves the length at 0.
            durationInSeconds = Long.parseLong(videoDuration) / 1000;
        } catch (Exception ignored) {
        }
        Bitmap videoFrame = FileUtils.getVideoFrame(this.videoPath, durationInSeconds);
        if (videoFrame != null) {
            FileUtils.saveBitmap(videoFrame, thumbnailPath, 100);
            // The bitmap is recycled right after saving, so its pixel memory is freed before the
            // database work.
            if (!videoFrame.isRecycled()) {
                videoFrame.recycle();
            }
        }
        // userIdentity comes from a stored preference and is null when none was saved.
        String userIdentity = PreferenceUtils.getString(this.activity.getApplicationContext(), "weike_index_preference", "weike_index_2", null);
        WeikeVideoEntity videoEntity = new WeikeVideoEntity();
        videoEntity.setId(null);
        videoEntity.setLocalPath(this.videoPath);
        videoEntity.setUserIdentity(userIdentity);
        videoEntity.setVideoThumbPath(thumbnailPath);
        videoEntity.setRecordTime(this.activity.dateFormat.format(Calendar.getInstance().getTime()));
        // The length is narrowed to int seconds, both for the entity and for its formatted text.
        int videoLength = (int) durationInSeconds;
        videoEntity.setVideoLength(videoLength);
        videoEntity.setVideoLengthParse(TimeFormatUtils.formatSeconds(videoLength));
        this.recordDao.insertVideo(videoEntity);
        // mHandler must be set when this runs, since it is used without a null check.
        this.activity.mHandler.post(new SaveSuccessNoticeRunnable(this));
    }
}
