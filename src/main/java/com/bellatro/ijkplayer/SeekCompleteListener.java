/*
 * Exists only to be registered in openVideo; pending seeks are tracked by seekTo and
 * PreparedListener, not by this callback.
 */
package com.bellatro.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
    final IjkVideoPlayer parent;

    SeekCompleteListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    /**
     * Seek-complete callbacks are received and ignored.
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    }
}
