/*
 * Runs when asynchronous preparation finishes. It records the video size, replays any seek stored
 * by seekTo, and either starts playback now or leaves that to SurfaceCallback.onSurfaceChanged.
 * Whether it starts depends on targetState, so a start requested while preparing takes effect
 * here.
 */
package com.bellatro.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PreparedListener implements IMediaPlayer.OnPreparedListener {
    final IjkVideoPlayer parent;

    PreparedListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        parent.currentState = PlayerControl.STATE_PREPARED;
        parent.videoWidth = mp.getVideoWidth();
        parent.videoHeight = mp.getVideoHeight();
        // The value is copied because seekTo resets seekWhenPrepared to 0, and the later checks
        // still need the pending position.
        int seekToPosition = parent.seekWhenPrepared;
        if (seekToPosition != 0) {
            // On a prepared player that is not playing, seekTo calls start before seeking.
            parent.seekTo(seekToPosition);
        }
        //获取网络视频的时候有时候 width 和height 可能会延迟获取到所以在surfaceSizeChange再重新start()
        if (parent.videoWidth != 0 && parent.videoHeight != 0) {
            // If the surface size does not match yet, start is deferred to onSurfaceChanged.
            if (parent.options != null && parent.options.renderView != null) {
                parent.options.renderView.setVideoSize(parent.videoWidth, parent.videoHeight);
                parent.options.renderView.setVideoSampleAspectRatio(parent.sarNum, parent.sarDen);
                // Example: a 1280x720 video with a valid render view whose surface is still 0x0
                // does not start here; a later onSurfaceChanged reporting 1280x720 starts it.
                if (!parent.options.renderView.isValid() || (parent.surfaceWidth == parent.videoWidth
                        && parent.surfaceHeight == parent.videoHeight)) {
                    if (parent.targetState == PlayerControl.STATE_PLAYING) {
                        parent.start();
                    } else if (!parent.isPlaying()
                            && (seekToPosition != 0 || parent.getCurrentPosition() > 0)) {
                        // A player that stays stopped but has a seek or a position reports
                        // onPlayingChanged(0).
                        if (parent.listener != null) {
                            parent.listener.onPlayingChanged(0);
                        }
                    }
                }
            }
        } else if (parent.targetState == PlayerControl.STATE_PLAYING) {
            // When no size is known yet, playback starts straight away without updating the render
            // view.
            parent.start();
        }
    }
}
