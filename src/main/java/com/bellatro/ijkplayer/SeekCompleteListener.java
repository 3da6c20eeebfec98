package com.bellatro.ijkplayer;

import tv.danmaku.ijk.media.player.c_2;

/**
 * The position from seek completion is forwarded through onBufferingUpdate.
 */
class SeekCompleteListener implements c_2.a_2 {
    final IjkVideoPlayer parent;

    SeekCompleteListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void a(c_2 mp,int seekTo) {
        if (parent.listener != null) {
            parent.listener.onBufferingUpdate(seekTo);
        }
    }
}
