/*
 * Keeps the player's video size and sample aspect ratio in step with the engine, and pushes them
 * to the render view whenever the engine reports a size change.
 */
package com.bellatro.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {
    final IjkVideoPlayer parent;

    VideoSizeListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // The values are read back from the engine rather than taken from the callback's
        // arguments.
        parent.videoWidth = mp.getVideoWidth();
        parent.videoHeight = mp.getVideoHeight();
        parent.sarNum = mp.getVideoSarNum();
        parent.sarDen = mp.getVideoSarDen();
        // A zero width or height is still stored on the player but is not sent to the render view.
        if (parent.videoWidth != 0 && parent.videoHeight != 0) {
            if (parent.options != null && parent.options.renderView != null) {
                parent.options.renderView.setVideoSize(parent.videoWidth, parent.videoHeight);
                parent.options.renderView.setVideoSampleAspectRatio(parent.sarNum, parent.sarDen);
            }
        }
    }
}
