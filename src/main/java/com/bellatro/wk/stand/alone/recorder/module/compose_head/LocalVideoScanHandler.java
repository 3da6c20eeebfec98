/*
 * Handler callback that fills the sample carousel for message code 1. It scans the compose
 * directory and, for each video with a same-named .png thumbnail, adds a ComposeVideoItem to the
 * activity's sampleList. The full list then goes to the sample adapter and the carousel is made
 * visible.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.ComposeVideoItem;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;

import java.io.File;

class LocalVideoScanHandler implements Handler.Callback {
    final WKSAComposeVideoHeadActivity activity;

    LocalVideoScanHandler(WKSAComposeVideoHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            String composeDir = FileUtils.getComposeDir();
            File localFileDir = new File(composeDir);
            // A missing or empty directory skips the scan, but the carousel is still shown and the
            // list is still passed on.
            if (localFileDir.exists() && localFileDir.list().length > 0) {
                File videoFile;
                File videoThumb;
                for (String videoName : localFileDir.list()) {
                    // A name without a dot (a subfolder or a stray file) has no base name to pair
                    if (TextUtils.isEmpty(videoName) || videoName.endsWith(".png") || !videoName.contains("."))
                        continue;
                    // Each video is listed only if a .png thumbnail with the same base name exists
                    videoFile = new File(composeDir + File.separator + videoName);
                    // The thumbnail name is the part before the last dot plus .png, so intro.mp4
                    // pairs with intro.png and a.b.mp4 with a.b.png.
                    videoThumb = new File(composeDir + File.separator + videoName.substring(0, videoName.lastIndexOf(".")) + ".png");
                    if (videoThumb.exists() && videoFile.exists()) {
                        // sampleList is appended to and never cleared here, so a second scan adds
                        // its items after those already present.
                        activity.sampleList.add(new ComposeVideoItem(videoThumb.getAbsolutePath(), videoFile.getAbsolutePath()));
                    }
                }
            }
            activity.sampleViewPager.setVisibility(View.VISIBLE);
            // The adapter receives the whole sampleList, not only the items this scan found.
            activity.sampleAdapter.addData(activity.sampleList);
        }
        // Returning true marks every message as handled, including codes other than 1, which do
        // nothing.
        return true;
    }
}
