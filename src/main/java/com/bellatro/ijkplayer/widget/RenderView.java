package com.bellatro.ijkplayer.widget;

import android.support.annotation.NonNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view that the player draws into. It reports its surface through RenderCallback and hands the
 * surface to an engine through RenderHolder.
 */
public interface RenderView {

    /**
     * true when playback should wait until the surface has the video's size.
     */
    boolean isValid();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    interface RenderHolder {

        void bindToMediaPlayer(IMediaPlayer mp);

        @NonNull
        RenderView getRenderView();
    }

    interface RenderCallback {

        /**
         * The surface was created.
         */
        void onSurfaceCreated(@NonNull RenderHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderHolder holder);
    }
}
