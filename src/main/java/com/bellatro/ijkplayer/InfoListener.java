/*
 * Handles informational events from the engine by numeric code. Only the rotation code changes
 * state: it stores the angle in videoRotation and passes it to the render view. Every other listed
 * code is only logged, and unlisted codes are ignored.
 */
package com.bellatro.ijkplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class InfoListener implements IMediaPlayer.OnInfoListener {
    final IjkVideoPlayer parent;

    InfoListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            // Codes are matched as plain integers; the label in each log line is the only name
            // this code gives them.
            case 3:
                Log.d(parent.TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                break;
            case 10002:
                Log.d(parent.TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
            case 10001:
                // The angle arrives in extra and is stored on the player even when there is no
                // render view to update.
                parent.videoRotation = extra;
                Log.d(parent.TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                if (parent.options != null && parent.options.renderView != null) {
                    parent.options.renderView.setVideoRotation(extra);
                }
                break;
            case 701:
                Log.d(parent.TAG, "MEDIA_INFO_BUFFERING_START:");
                break;
            case 702:
                Log.d(parent.TAG, "MEDIA_INFO_BUFFERING_END:");
                break;
            case 703:
                // For this code, as for the rotation code, extra is added to the log line.
                Log.d(parent.TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case 800:
                Log.d(parent.TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case 801:
                Log.d(parent.TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case 802:
                Log.d(parent.TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case 901:
                Log.d(parent.TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case 902:
                Log.d(parent.TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case 700:
                Log.d(parent.TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
        }
        // Every code, including unlisted ones, is reported back to the engine as handled.
        return true;
    }
}
