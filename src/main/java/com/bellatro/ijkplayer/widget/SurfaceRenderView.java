/*
 * Shows player video on a SurfaceView and passes the surface's create, change and destroy events
 * to registered RenderCallbacks. Every callback gets the same holder, which binds a player to this
 * view's SurfaceHolder. The video size and sample aspect ratio are stored and trigger a layout,
 * and onMeasure then trims one side so the video keeps its ratio. The last surface format and size
 * are kept, so a callback added later is brought up to date at once.
 */
package com.bellatro.ijkplayer.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * RenderView on a SurfaceView. It keeps the video's aspect ratio inside the space it is given.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {

    /**
     * Copy-on-write, so a callback can be added or removed while a surface event is looping over
     * the list.
     */
    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final RenderHolder renderHolder = new SurfaceRenderHolder();
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int aspectRatio;
    /**
     * Set from surfaceCreated until surfaceDestroyed; addRenderCallback reads it to decide whether
     * to replay the events.
     */
    private boolean surfaceCreated;
    private int surfaceFormat;
    private int surfaceWidth;
    private int surfaceHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored and the last good size is kept. setFixedSize sizes the
        // surface buffer to the video, while the measured view size scales it.
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // A non-positive part is ignored, so onMeasure never divides by a zero denominator.
        if (videoSarNum > 0 && videoSarDen > 0) {
            this.videoSarNum = videoSarNum;
            this.videoSarDen = videoSarDen;
            requestLayout();
        }
    }

    /**
     * A SurfaceView cannot rotate its content.
     */
    @Override
    public void setVideoRotation(int degree) {
    }

    /**
     * 0 fits the video inside the view; any other value fills the view.
     */
    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(@NonNull RenderCallback callback) {
        callbacks.add(callback);
        // A late callback gets the create and change events replayed with the stored format and
        // size.
        if (surfaceCreated) {
            callback.onSurfaceCreated(renderHolder, surfaceWidth, surfaceHeight);
            callback.onSurfaceChanged(renderHolder, surfaceFormat, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and the video size only
        // for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == 0 && videoWidth > 0 && videoHeight > 0) {
            float videoRatio = (float) videoWidth / videoHeight;
            if (videoSarNum > 0 && videoSarDen > 0) {
                // For example, a 720x576 video with a 16:15 sample ratio gives 1.25 * 16 / 15 =
                // 1.333.
                videoRatio = videoRatio * videoSarNum / videoSarDen;
            }
            // With a 1000x500 space and ratio 1.333, 1000 > 666, so the width becomes 666 and the
            // height stays 500. A narrower space keeps its width and cuts the height instead.
            if (width > height * videoRatio) {
                width = (int) (height * videoRatio);
            } else {
                height = (int) (width / videoRatio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        // The size follows in surfaceChanged.
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceCreated(renderHolder, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stored before the callbacks run, so callbacks added later can replay these values.
        surfaceFormat = format;
        surfaceWidth = width;
        surfaceHeight = height;
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceChanged(renderHolder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated = false;
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceDestroyed(renderHolder);
        }
    }

    private class SurfaceRenderHolder implements RenderHolder {

        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setDisplay(getHolder());
            }
        }

        @NonNull
        @Override
        public RenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    }
}
