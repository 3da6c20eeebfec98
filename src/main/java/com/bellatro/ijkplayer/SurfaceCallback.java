/*
 * Ties the render view's surface lifecycle to the player. Creation stores the holder and either
 * binds the existing engine or calls openVideo; a change records the surface size and may start
 * playback; destruction drops the holder and detaches the display. Each callback acts only for the
 * render view in the player's options. After release, or for any other view, it logs an error
 * instead.
 */
package com.bellatro.ijkplayer;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bellatro.ijkplayer.widget.RenderView;

class SurfaceCallback implements RenderView.RenderCallback {
    final IjkVideoPlayer parent;

    SurfaceCallback(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void onSurfaceDestroyed(@NonNull RenderView.RenderHolder holder) {
        // after we return from this we can't use the surface any more
        if (parent.options != null && holder.getRenderView() == parent.options.renderView) {
            // With the holder cleared, openVideo returns early until a new surface arrives.
            parent.options.surfaceHolder = null;
            parent.clearSurface();
        } else {
            Log.e(parent.TAG, "onSurfaceDestroyed: unmatched render callback\n");
        }
    }

    @Override
    public void onSurfaceCreated(@NonNull RenderView.RenderHolder holder, int width, int height) {
        if (parent.options != null && holder.getRenderView() == parent.options.renderView) {
            parent.options.surfaceHolder = holder;
            if (parent.mediaPlayer != null) {
                // An existing engine is bound to the new surface instead of being recreated.
                parent.bindSurface(parent.mediaPlayer, holder);
            } else {
                parent.openVideo();
            }
        } else {
            Log.e(parent.TAG, "onSurfaceCreated: unmatched render callback\n");
        }
    }

    @Override
    public void onSurfaceChanged(@NonNull RenderView.RenderHolder holder, int format, int w, int h) {
        if (parent.options != null && holder.getRenderView() == parent.options.renderView) {
            parent.surfaceWidth = w;
            parent.surfaceHeight = h;
            boolean isValidState = parent.targetState == PlayerControl.STATE_PLAYING;
            // Example: with targetState PLAYING, a 1280x720 video and a change to 1280x720 start
            // playback, while a change to 1920x1080 does not, unless isValid returns false.
            boolean hasValidSize = !parent.options.renderView.isValid() || (parent.videoWidth == w && parent.videoHeight == h);
            if (parent.mediaPlayer != null && isValidState && hasValidSize) {
                // A pending seek is applied before start.
                if (parent.seekWhenPrepared != 0) {
                    parent.seekTo(parent.seekWhenPrepared);
                }
                parent.start();
            }
        } else {
            Log.e(parent.TAG, "onSurfaceChanged: unmatched render callback\n");
        }
    }
}
