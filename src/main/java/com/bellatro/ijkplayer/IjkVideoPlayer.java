/*
 * Wraps an ijkplayer or Android media engine behind PlayerControl, configured from an Options
 * object that the Builder fills. Construction only registers a surface callback on the render
 * view; when that view reports a surface, openVideo creates the engine, attaches the listener
 * objects, sets the data source and prepares asynchronously. Two fields drive the lifecycle:
 * currentState tracks what the engine is doing, and targetState records what the caller last asked
 * for. Because of this, start, pause and seekTo issued before preparation completes are replayed
 * later by PreparedListener and SurfaceCallback. The listener classes read and write this object's
 * package-private fields directly, and release detaches it from the render view.
 */
package com.bellatro.ijkplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Map;

import com.bellatro.ijkplayer.widget.RenderView;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;

public class IjkVideoPlayer implements PlayerControl {
    /**
     * Log tag that the listener classes also use, through parent.TAG.
     */
    final String TAG = IjkVideoPlayer.class.getSimpleName();
    private final boolean enabled = true;
    //播放器播放状态
    int currentState = STATE_IDLE;
    //播放器目标状态
    int targetState = STATE_IDLE;

    /**
     * May be null; every place that calls back through it checks for null first.
     */
    PlayerListener listener;
    /**
     * Null until openVideo creates an engine, and null again after stopPlayback or releasePlayer;
     * isInPlaybackState treats null as not ready.
     */
    IMediaPlayer mediaPlayer = null;
    /**
     * Video dimensions reported by the engine. PreparedListener and VideoSizeListener write them,
     * and they are compared with the surface size to decide when playback may start.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Last size reported by onSurfaceChanged; it stays 0 until the first change callback arrives.
     */
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Rotation last reported through InfoListener; it is still 0 when the constructor passes it to
     * the render view.
     */
    int videoRotation;

    //播放位置，处理视频不能播放状态seek
    int seekWhenPrepared;

    /**
     * Null after release, or when the builder passed null. Every use of it checks for null first,
     * except createPlayer, which runs only from openVideo after that check.
     */
    Options options;
    private AudioManager audioManager;
    /**
     * Each listener object holds this player as its parent and writes the player's state fields
     * directly. They are created once per player and attached to every engine that openVideo
     * creates.
     */
    RenderView.RenderCallback surfaceCallback = new SurfaceCallback(this);
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    IMediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    private IMediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private IMediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    private IMediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
    private IMediaPlayer.OnTimedTextListener timedTextListener = new TimedTextListener(this);
    /**
     * Sample aspect ratio numerator and denominator. VideoSizeListener sets them and they are
     * passed to the render view; both stay 0 until the first size change.
     */
    int sarNum;
    int sarDen;

    @SuppressWarnings("SpellCheckingInspection")
    private IjkVideoPlayer(Options options) {
        // With null options the player is left unconfigured: it has no audio manager and no render
        // callback, so openVideo always returns early and the video never opens.
        if (options == null) {
            return;
        }
        this.options = options;
        // The audio manager comes from the application context that the Builder stored.
        audioManager = (AudioManager) options.context.getSystemService(Context.AUDIO_SERVICE);
        this.options.renderView.setAspectRatio(this.options.aspectRatio);
        // Registering this callback is what eventually opens the video, through onSurfaceCreated.
        this.options.renderView.addRenderCallback(surfaceCallback);
        // videoRotation is still 0 at this point; InfoListener updates the render view when the
        // engine reports a rotation.
        this.options.renderView.setVideoRotation(videoRotation);
    }

    /**
     * Called from openVideo, and from onSurfaceCreated when an engine already exists. A null
     * holder detaches the display instead of binding, and a null engine is ignored.
     */
    final void bindSurface(IMediaPlayer mediaPlayer, RenderView.RenderHolder renderHolder) {
        if (mediaPlayer == null)
            return;
        if (renderHolder == null) {
            mediaPlayer.setDisplay(null);
            return;
        }
        renderHolder.bindToMediaPlayer(mediaPlayer);
    }

    /**
     * 释放播放器
     */
    private void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            // currentState always drops to idle here. Only stopAndRelease passes true to also
            // clear targetState; openVideo passes false.
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            if (audioManager != null) {
                // Focus is abandoned only when an engine existed, which pairs it with the request
                // made in openVideo.
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }

    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private IMediaPlayer createPlayer(int playerType) {
        IMediaPlayer mediaPlayer;
        // Any player type other than PLAYER_TYPE_ANDROID selects IjkMediaPlayer, so both the
        // default PLAYER_TYPE_IJK and unknown values get the native engine.
        if (playerType != PLAYER_TYPE_ANDROID) {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(Log.DEBUG);
            // option categories: 1 format, 2 codec, 4 player
            if (options.mediaCodec) {
                // Hardware decoding is on. The auto-rotate and resolution-change options are
                // written only in this branch, so they have no effect when mediaCodec is false.
                ijkMediaPlayer.setOption(4, "mediacodec", 1L);
                if (options.mediaCodecAutoRotate) {
                    ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", 1L);
                } else {
                    ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", 0L);
                }
                if (options.mediaCodecHandleResolutionChange) {
                    ijkMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 1L);
                } else {
                    ijkMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 0L);
                }
            } else {
                ijkMediaPlayer.setOption(4, "mediacodec", 0L);
            }
            // Each boolean option is written explicitly as 1 or 0 rather than left to the engine's
            // default.
            if (options.openSLES) {
                ijkMediaPlayer.setOption(4, "opensles", 1L);
            } else {
                ijkMediaPlayer.setOption(4, "opensles", 0L);
            }

            String pixelFormat = options.overlayFormat;
            // A null or empty overlayFormat, which the demo activity passes, falls back to the
            // fixed numeric format; any other string is passed through unchanged.
            if (TextUtils.isEmpty(pixelFormat)) {
                ijkMediaPlayer.setOption(4, "overlay-format",
                        842225234L);
            } else {
                ijkMediaPlayer.setOption(4, "overlay-format", pixelFormat);
            }
            // start-on-prepared is 0, so playback begins only through start, driven by targetState
            // in PreparedListener and onSurfaceChanged.
            ijkMediaPlayer.setOption(4, "framedrop", 1L);
            ijkMediaPlayer.setOption(4, "start-on-prepared", 0L);

            ijkMediaPlayer.setOption(1, "http-detect-range-support", 0L);

            ijkMediaPlayer.setOption(2, "skip_loop_filter", 48L);
            mediaPlayer = ijkMediaPlayer;
        } else {
            mediaPlayer = new AndroidMediaPlayer();
        }

        // The proxy wraps whichever engine was built above, including the Android one.
        if (options.useProxy) {
            mediaPlayer = new MediaPlayerProxy(mediaPlayer);
        }

        return mediaPlayer;
    }

    /**
     * @return 只有在播放准备状态和暂停才做响应的操作 否则用targetState记录操作状态
     */
    private boolean isInPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED. In any other state, commands
        // only update targetState or seekWhenPrepared, and the getters return 0.
        return mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    /**
     * Needs options, a surface holder and a uri; otherwise it returns and is tried again from
     * onSurfaceCreated. The uri stays null if setDataSource only ever got an empty url.
     */
    @TargetApi(Build.VERSION_CODES.M)
    final void openVideo() {
        if (options == null || options.surfaceHolder == null || options.uri == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        releasePlayer(false);
        // Audio focus is requested on every open, before the engine is built, so focus changes
        // reach start and pause through AudioFocusListener.
        if (audioManager != null) {
            audioManager.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        try {
            mediaPlayer = createPlayer(options.playerType);

            // The listeners are attached before prepareAsync, so PreparedListener is in place when
            // preparation finishes.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnTimedTextListener(timedTextListener);
            // On ICE_CREAM_SANDWICH and later, the form taking the context, uri and headers is
            // used. Older versions get only the uri string, so the headers are not passed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(options.context, options.uri, options.headers);
            } else {
                mediaPlayer.setDataSource(options.uri.toString());
            }

            // The holder was checked non-null on entry, so the display is bound before preparing
            // starts.
            bindSurface(mediaPlayer, options.surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();

            // PREPARING is set only after prepareAsync returns; PreparedListener later moves it to
            // PREPARED.
            currentState = STATE_PREPARING;
        } catch (IOException ex) {
            Log.w(TAG, "Unable to open content: " + options.uri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // mediaPlayer can be null here if createPlayer threw, since releasePlayer cleared it
            // first; onError does not read it.
            errorListener.onError(mediaPlayer, 1, 0);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + options.uri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    /**
     * Detaches the display without releasing the engine. onSurfaceDestroyed calls it so the engine
     * lets go of a surface that is going away.
     */
    final void clearSurface() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * 关闭释放播放器资源
     */
    private void stopPlayback() {
        // Unlike releasePlayer, this stops the engine before releasing it and always clears
        // targetState too.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;

            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
    }

    @Override
    public void startProfiling() {
        // The native libraries are loaded before profiling begins; release ends profiling.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    @Override
    public void setBrightness(float brightness) {
        if (options != null && options.window != null) {
            WindowManager.LayoutParams attributes = options.window.getAttributes();
            if (attributes != null) {
                // Brightness is clamped to the range 0.2 to 1.0: 0.05 becomes 0.2 and 1.5 becomes
                // 1.0. Without a window or its attributes nothing changes.
                brightness = brightness < 0.2f ? 0.2f : brightness;
                attributes.screenBrightness = brightness > 1.0f ? 1.0f : brightness;
                options.window.setAttributes(attributes);
            }
        }
    }

    @Override
    public float getBrightness() {
        if (options != null && options.window != null) {
            WindowManager.LayoutParams attributes = options.window.getAttributes();
            if (attributes != null) {
                // Without a window or attributes the method falls through and returns 0.
                return attributes.screenBrightness;
            }
        }
        return 0;
    }

    @Override
    public void setVolume(int volume) {
        if (audioManager != null) {
            int maxVolume = getMaxVolume();
            // Volume is clamped to the range 0 to the music stream's maximum: with a maximum of
            // 15, -3 becomes 0 and 20 becomes 15.
            volume = volume < 0 ? 0 : volume;
            if (volume >= maxVolume) {
                volume = maxVolume;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    @Override
    public int getVolume() {
        if (audioManager != null)
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return 0;
    }

    @Override
    public int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }


    @Override
    public void onResume() {
        // Resuming restarts playback only when autoPlay was set; otherwise the player stays paused
        // after onPause.
        if (options != null && options.autoPlay) {
            start();
        }
    }

    @Override
    public void release() {
        // setBrightness runs before options is cleared because it needs the window. After this,
        // openVideo and onResume do nothing, and the render view no longer calls this player.
        stopAndRelease();
        setBrightness(1.0f);
        if (options != null) {
            options.renderView.removeRenderCallback(surfaceCallback);
        }
        options = null;
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void start() {
        // The target is recorded even when the engine is not ready. PreparedListener and
        // onSurfaceChanged read it later.
        if (isInPlaybackState()) {
            // The listener gets onPlayingChanged(-1) and then onStart, but only when the engine is
            // actually started.
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (listener != null) {
                listener.onPlayingChanged(-1);
                listener.onStart();
            }
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // The engine is paused only when it reports that it is playing, so onPause is not sent
            // for a player that is prepared or already paused. targetState still becomes PAUSED
            // either way.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
                if (listener != null) {
                    listener.onPause();
                }
            }
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    /**
     * Used by release. stopPlayback stops and releases the engine and clears both states, and then
     * releasePlayer runs with clearTargetState set to true.
     */
    public void stopAndRelease() {
        stopPlayback();
        releasePlayer(true);
    }

    @Override
    public boolean isPlaying() {
        return (isInPlaybackState() && mediaPlayer.isPlaying());
    }


    @Override
    public void onPause() {
        // Because pause also sets targetState to PAUSED, a later preparation or surface change
        // will not start playback by itself.
        pause();
    }


    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            // A seek on a ready player that is not playing first calls start, so seeking also
            // resumes playback.
            if (!isPlaying()) {
                start();
            }
            mediaPlayer.seekTo(msec);
            // Clearing the pending position stops PreparedListener and onSurfaceChanged from
            // repeating the seek.
            seekWhenPrepared = 0;
        } else {
            // Before the engine is ready the position is only stored. For example, seekTo(5000)
            // while preparing is replayed by PreparedListener. Because 0 means no pending seek, an
            // early seekTo(0) is not replayed.
            seekWhenPrepared = msec;
        }
    }


    /**
     * Holds the settings: the Builder fills most fields, and SurfaceCallback sets and clears
     * surfaceHolder as surfaces come and go.
     */
    public static class Options {
        public final Context context;
        /**
         * Optional. Without it, brightness calls do nothing and getBrightness returns 0.
         */
        private Window window;
        public RenderView.RenderHolder surfaceHolder = null;
        public RenderView renderView;
        public Uri uri;
        public Map<String, String> headers;
        public int playerType = PLAYER_TYPE_IJK;
        public int aspectRatio = 0;
        public String overlayFormat;
        public boolean mediaCodec = false;
        public boolean mediaCodecAutoRotate = false;
        public boolean mediaCodecHandleResolutionChange = false;
        public boolean openSLES = false;
        public boolean autoPlay;
        public boolean useProxy = false;

        public Options(Context context){
            this.context = context;
        }
    }

    /**
     * builder of IjkVideoPlayer
     */
    @SuppressWarnings("UnusedReturnValue")
    public static class Builder {

        private Options options;

        /**
         * create a of IjkVideoPlayer options
         *
         * @param context
         * @param renderView
         */
        @SuppressWarnings("unused")
        public Builder(@NonNull Context context, @NonNull RenderView renderView) {
            if (context == null)
                throw new IllegalArgumentException("Context not to be null");
            if (renderView == null)
                throw new IllegalArgumentException("RenderView not to be null");
            // Only the application context is stored in options.context, never the context that
            // was passed in.
            options = new Options(context.getApplicationContext());
            options.renderView = renderView;
        }

        /**
         * set the aspect ratio mode of the render view
         *
         * @param aspectRatio 0 by default
         * @return Builder
         */
        public Builder setAspectRatio(int aspectRatio) {
            options.aspectRatio = aspectRatio;
            return this;
        }

        /**
         * set a activity's window
         *
         * @param window
         * @return Builder
         */
        @SuppressWarnings("unused")
        public Builder setWindow(Window window) {
            options.window = window;
            return this;
        }

        /**
         * @param format
         * @return Builder
         */
        @SuppressWarnings("unused")
        public Builder setOverlayFormat(String format) {
            options.overlayFormat = format;
            return this;
        }

        /**
         * @param url
         * @return Builder
         */
        public Builder setDataSource(String url, Map<String, String> headers) {
            // A null or empty url leaves uri as it was, so openVideo will not open anything unless
            // a url was set earlier; headers are stored either way.
            if (!TextUtils.isEmpty(url)) {
                options.uri = Uri.parse(url);
            }
            options.headers = headers;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            options.autoPlay = autoPlay;
            return this;
        }

        public IjkVideoPlayer build() {
            // The builder's own Options object is passed in, not a copy, so later setter calls on
            // this builder also change the built player's options.
            return new IjkVideoPlayer(options);
        }

        /**
         * choose IjkMediaPlayer or the android player
         *
         * @param playerType PLAYER_TYPE_ANDROID: android player, any other value: IjkMediaPlayer
         * @return Builder
         */
        public Builder setPlayerType(int playerType) {
            options.playerType = playerType;
            return this;
        }

        /**
         * @param useProxy false
         * @return Builder
         */
        public Builder setUseProxy(boolean useProxy) {
            options.useProxy = useProxy;
            return this;
        }

        /**
         * @param mediaCodecAutoRotate
         * @return Builder
         */
        public Builder setMediaCodecAutoRotate(boolean mediaCodecAutoRotate) {
            options.mediaCodecAutoRotate = mediaCodecAutoRotate;
            return this;
        }

        /**
         * @param mediaCodecHandleResolutionChange
         * @return Builder
         */
        public Builder setMediaCodecHandleResolutionChange(boolean mediaCodecHandleResolutionChange) {
            options.mediaCodecHandleResolutionChange = mediaCodecHandleResolutionChange;
            return this;
        }

        /**
         * start mediaCodec for player
         *
         * @param mediaCodec false
         * @return Builder
         */
        public Builder setMediaCodec(boolean mediaCodec) {
            options.mediaCodec = mediaCodec;
            return this;
        }

        /**
         * @param openSLES false
         * @return Builder
         */
        @SuppressWarnings("unused")
        public Builder setOpenSLES(boolean openSLES) {
            options.openSLES = openSLES;
            return this;
        }
    }
}
