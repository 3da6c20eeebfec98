package com.bellatro.wk.stand.alone.recorder.module.compose_head.entity;

/**
 * One head clip of the carousel: the video and its cover image beside it.
 */
public class ComposeVideoItem {

    private String thumbPath;

    private String videoPath;

    public ComposeVideoItem(String thumbPath, String videoPath) {
        this.thumbPath = thumbPath;
        this.videoPath = videoPath;
    }

    public String getHeadIcon() {
        return thumbPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * The video path identifies the clip.
     */
    public String getId() {
        return videoPath;
    }
}
