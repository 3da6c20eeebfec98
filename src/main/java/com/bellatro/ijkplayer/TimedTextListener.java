/*
 * Logs the text of each timed-text event from the engine at debug level and skips null events; no
 * text is shown on screen.
 */
package com.bellatro.ijkplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

class TimedTextListener implements IMediaPlayer.OnTimedTextListener {
    final IjkVideoPlayer parent;

    TimedTextListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
        if (text != null) {
            Log.d(parent.TAG, "IjkTimedText=" + text.getText());
        }
    }
}
