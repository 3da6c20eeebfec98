/*
 * Marks playback as completed when the engine reports the end of the media, and notifies the
 * PlayerListener if one is set.
 */
package com.bellatro.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
    final IjkVideoPlayer parent;

    CompletionListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // PLAYBACK_COMPLETED still counts as a playback state in isInPlaybackState, so start,
        // pause and seekTo keep acting on the engine directly.
        parent.currentState = PlayerControl.STATE_PLAYBACK_COMPLETED;
        parent.targetState = PlayerControl.STATE_PLAYBACK_COMPLETED;
        if (parent.listener != null) {
            parent.listener.onCompletion();
        }
    }
}
