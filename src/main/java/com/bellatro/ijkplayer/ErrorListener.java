/*
 * Puts the player into the error state on an engine error, logs both codes and notifies the
 * PlayerListener. openVideo also calls it directly, with codes 1 and 0, when opening the content
 * throws.
 */
package com.bellatro.ijkplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {
    final IjkVideoPlayer parent;

    ErrorListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int frameworkErr, int implErr) {
        Log.d(parent.TAG, "Error: " + frameworkErr + "," + implErr);
        parent.currentState = PlayerControl.STATE_ERROR;
        parent.targetState = PlayerControl.STATE_ERROR;
        if (parent.listener != null) {
            parent.listener.onError();
        }
        // Returning true reports the error to the engine as handled.
        return true;
    }
}
