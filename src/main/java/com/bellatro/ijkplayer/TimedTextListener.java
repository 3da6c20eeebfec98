package com.bellatro.ijkplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.c_2;

/**
 * Timed text is only logged; nothing is drawn.
 */
class TimedTextListener implements c_2.g {
    final IjkVideoPlayer parent;

    TimedTextListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void a(c_2 mp, tv.danmaku.ijk.media.player.h text) {
        // Null text is ignored.
        if (text != null) {
            Log.d(parent.TAG, "IjkTimedText=" + text.a());
        }
    }
}
