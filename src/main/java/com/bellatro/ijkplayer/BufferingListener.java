package com.bellatro.ijkplayer;

import tv.danmaku.ijk.media.player.c_2;

class BufferingListener implements c_2.f {
    final IjkVideoPlayer parent;

    BufferingListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    /**
     * Buffering callbacks are received and ignored.
     */
    @Override
    public void a(c_2 mp) {
    }
}
