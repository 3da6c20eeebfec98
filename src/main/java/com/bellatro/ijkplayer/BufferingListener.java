/*
 * Passes the engine's buffering percentage on to the player's PlayerListener, and drops the update
 * when no listener is registered.
 */
package com.bellatro.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The buffering percentage is forwarded through onBufferingUpdate.
 */
class BufferingListener implements IMediaPlayer.OnBufferingUpdateListener {
    final IjkVideoPlayer parent;

    BufferingListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp,int percent) {
        // The listener is read at call time, so a later setListener applies from the next update.
        if (parent.listener != null) {
            parent.listener.onBufferingUpdate(percent);
        }
    }
}
