/*
 * Records an MP4 file by running a video encoder and an audio encoder into one MediaMuxer, taking
 * tracks and samples through the Mp4Muxer methods addTrack and writeSampleData. The caller sets an
 * output path, which opens the muxer and creates both encoders. It then sets a video size, which
 * builds both formats and configures the encoders, and after that calls start, pause, resume and
 * stop. Outcomes go to the Mp4Session listener, most of them posted through the Handler so they
 * run on the thread that built the recorder. The muxer starts only when the count of added tracks
 * equals the count of configured encoders. It stops only when release() has been called that many
 * times after stop().
 */
package com.bellatro.wk.sdk.mp4.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bellatro.wk.sdk.mp4.muxer.Mp4Muxer;
import com.bellatro.wk.sdk.mp4.muxer.Mp4Session;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Mp4Recorder implements Mp4Muxer {
	private MediaMuxer muxer;

	private final boolean enabled = true;
	private final String TAG = "CMY";
	/**
	 * Posted when the muxer starts and on resume, and removed on pause and when the muxer is
	 * finally stopped.
	 */
	private final Runnable tickRunnable;

	private int width;
	private int height;
	/**
	 * Counts tracks the muxer accepted; compared with expectedTrackCount to decide when the muxer
	 * can start.
	 */
	private int addedTrackCount;
	/**
	 * Counts encoders whose configure returned. It is reset by initMuxer and setVideoSize and is
	 * at most two.
	 */
	private int expectedTrackCount;
	/**
	 * Counts release() calls; the muxer is stopped when this reaches expectedTrackCount.
	 */
	private int stoppedTrackCount;

	private volatile boolean paused;
	private volatile boolean running;
	private volatile boolean stopped;
	private volatile boolean muxerStarted;
	/**
	 * Total microseconds spent paused, grown by each resume.
	 */
	private volatile long pausedTimeUs;
	/**
	 * Clock value when the current pause began; computeElapsedTimeUs reads it while paused.
	 */
	private volatile long pauseStartTimeUs;


	private BaseEncoder videoEncoder;
	private BaseEncoder audioEncoder;
	private MediaFormat audioFormat;
	private MediaFormat videoFormat;

	private boolean tracksReady;
	private boolean muxerReady;
	/**
	 * Set from the monotonic clock when the muxer starts.
	 */
	volatile long startTimeUs;
	protected String audioMime = "audio/mp4a-latm";
	protected String videoMime = "video/avc";

	Mp4Session listener;
	Handler handler;

	String outputPath;

	public Mp4Recorder(Context context) {
		handler = new Handler();
		tickRunnable = new ProgressTicker(this);
	}

	@Override
	public int getBackgroundColor() {
		if (listener != null) {
			return listener.getBackgroundColor();
		}
		return Color.BLACK;
	}

	/** 编码器配置 */
	private boolean initMuxer() {
		// Every flag and counter is cleared so a reused recorder starts a fresh session. The new
		// MediaMuxer writes to outputPath, and the new encoders get this recorder as their
		// Mp4Muxer.
		muxerReady = false;
		tracksReady = false;
		muxerStarted = false;
		paused =false;
		stopped = false;
		pausedTimeUs = 0;
		pauseStartTimeUs = 0;
		startTimeUs = 0;
		expectedTrackCount = 0;
		addedTrackCount = 0;
		stoppedTrackCount = 0;
		try {
			muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			videoEncoder = new VideoEncoder(this);
			audioEncoder = new AudioEncoder(this);
			return true;
		} catch (IOException e) {
			if (listener != null) {
				listener.onError(2, "Init failed - message:" + e.getMessage());
			}
			return false;
		}
	}

	/** 添加编码器轨道 */
	private boolean addTracks() {
		// Video goes first. An IOException reports code 2. Any other exception gets one more
		// configure attempt, and code 3 is reported only if that attempt also fails.
		// expectedTrackCount grows only after configure returns, so a failed encoder is never
		// waited for in addTrack.
		try {
			if (null != videoEncoder) {
				videoEncoder.configure(videoFormat);
				++expectedTrackCount;
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onError(2, e.getMessage());
			}
			return false;
		} catch (Exception e) {
			// The retry can reuse the encoder because VideoEncoder.configure releases any codec
			// and surface left from the first attempt.
			try {
				if (null != videoEncoder) {
					videoEncoder.configure(videoFormat);
					++expectedTrackCount;
				}
			} catch (Exception e1) {
				if (listener != null) {
					listener.onError(3, e1.getMessage());
				}
				return false;
			}
		}

		try {
			// Audio has no retry; any failure ends preparation with false.
			if (null != audioEncoder) {
				audioEncoder.configure(audioFormat);
				++expectedTrackCount;
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onError(2, e.getMessage());
			}
			return false;
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(3, e.getMessage());
			}
			return false;
		}

		return true;
	}

	/**
	 * While paused the clock freezes at the pause start. Example: paused at 5,000,000 with
	 * pausedTimeUs 1,000,000 gives 4,000,000 until resume. The result is not offset by
	 * startTimeUs.
	 */
	final synchronized long computeElapsedTimeUs() {
		return ((isPaused() ? pauseStartTimeUs : getSystemTimeUs()) - pausedTimeUs);
	}

	/**
	 * 获取系统时间
	 */
	private synchronized long getSystemTimeUs() {
		// nanoTime is monotonic, so wall-clock changes cannot make elapsed time jump; dividing by
		// 1000 gives microseconds.
		return System.nanoTime() / 1000L;
	}

	@Override
	public int addTrack(MediaFormat format) {
		// Stays -1 when there is no muxer, the format is null, or the muxer rejects the track;
		// writeSampleData ignores index -1.
		int trackIndex = -1;
		if (muxer != null) {
			if (format != null) {
				try {
					final String mime = format.getString(MediaFormat.KEY_MIME);
					if (!TextUtils.isEmpty(mime)) {
						// The video track is always added at the recorder's even size. A format
						// carrying 1920x1088 while the recorder holds 1920x1080 is rewritten to
						// 1920x1080.
						if (mime.equals(videoMime)) {
							final int width = format.getInteger(MediaFormat.KEY_WIDTH);
							final int height = format.getInteger(MediaFormat.KEY_HEIGHT);
							if (width != this.width || height != this.height) {
								format.setInteger(MediaFormat.KEY_WIDTH, this.width);
								format.setInteger(MediaFormat.KEY_HEIGHT, this.height);
							}
						}
					}

					trackIndex = muxer.addTrack(format);

				} catch (Exception e) {
					if (listener != null && handler != null) {
						// Failures are posted, not called directly, so the listener runs on the
						// handler's thread.
						handler.post(new AddTrackFailureNotifier(this, e));
					}
					return trackIndex;
				}
				++addedTrackCount;

				// MediaMuxer must have all tracks before start. With two configured encoders, the
				// first call only adds its track and the second starts the muxer.
				if (addedTrackCount == expectedTrackCount) {
					try {
						muxer.start();
						muxerStarted = true;
						paused = false;
						stopped = false;
						// Reset here so timing is measured from when the muxer started.
						startTimeUs = getSystemTimeUs();

						if (listener != null && handler != null) {
							handler.post(new RecordStartNotifier(this));
						}

						if (handler != null && tickRunnable != null) {
							handler.post(tickRunnable);
						}

					} catch (Exception e) {
						muxerStarted = false;
						Log.d(TAG, "Start record failed - message:" + e.getMessage());

						if (listener != null && handler != null) {
							handler.post(new StartFailureNotifier(this, e));
						}
					}
				}
			}
		}
		return trackIndex;
	}

	public void setVideoSize(int w, int h) {
		// Odd sizes are rounded down to even, for example 721x481 becomes 720x480.
		if ((w & 1) == 1) {
			w = w - 1;
		}
		if ((h & 1) == 1) {
			h = h - 1;
		}
		Log.e(TAG,"width1："+w+"   height1："+h);

		// A size change during recording is ignored, after the log line.
		if (isMuxerStarted()) {
			return;
		}

		if ((w > 0) && (h > 0)) {
			this.width = w;
			this.height = h;
			// Cleared because addTracks counts the configured encoders again.
			expectedTrackCount = 0;

			audioFormat = MediaFormat.createAudioFormat(audioMime, 44100, 1);
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
			audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);

			videoFormat = MediaFormat.createVideoFormat(videoMime, w, h);
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			// Bit rate is 6.25 bits per pixel per second, for example 1280x720 gives 5,760,000.
			videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int) (w * 6.25 * h));
			videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
			videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

			// If setOutputPath has not run, both encoders are null and nothing is configured, yet
			// this reports success. start() then opens the muxer and configures the encoders,
			// because the muxer is still null.
			tracksReady = addTracks();

			if (listener != null) {
				listener.onPrepareResult(tracksReady ? 1 : 0);
			}
		} else {
			if (listener != null) {
				listener.onError(1, "Width and height shoule be positive(> 0)");
				listener.onPrepareResult(0);
			}
		}
	}

	@Override
	public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
		if (trackIndex != -1) {
			if (muxer != null) {
				if (byteBuf != null && bufferInfo != null) {
					// Samples that arrive before the muxer starts, or after stop(), are dropped
					// without an error.
					if (!isMuxerStarted()) return;
					try {
						muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
					} catch (Exception e) {
						if (listener != null && handler != null) {
							handler.post(new WriteFailureNotifier(this, e));
						}
					}
				}
			}
		}
	}

	public void setListener(Mp4Session listener) {
		this.listener = listener;
	}

	public void setOutputPath(String path) {
		muxerReady = false;
		/** 验证 保存路径是否有效 */
		if (path == null || TextUtils.isEmpty(path)) {
			if (listener != null) {
				listener.onError(1, "Video save path must not be null or empty");
			}
			return;
		}
		// The folder part of the path is created when missing, so the muxer can open the file.
		String dir = path.substring(0, path.lastIndexOf(File.separator));

		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}

		this.outputPath = path;

		// Each valid path opens a new muxer and new encoders through initMuxer.
		muxerReady = initMuxer();

		if (listener != null) {
			listener.onInitResult(muxerReady ? 1 : 0);
		}
	}

	/**
	 * Returns the stopped flag, which only stop() and releaseAll() set to true.
	 */
	@Override
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * True while the muxer is started. stop() and releaseAll() clear it.
	 */
	@Override
	public boolean isMuxerStarted() {
		return muxerStarted;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void release() {
		// Each call counts one finished track. Only the call that reaches expectedTrackCount, and
		// only after stop() has set the stopped flag, stops and releases the muxer.
		stoppedTrackCount++;
		if (stoppedTrackCount == expectedTrackCount) {
			if (isStopped()) {
				if (handler != null && tickRunnable != null) {
					// The progress ticks end together with the file.
					handler.removeCallbacks(tickRunnable);
				}
				if (muxer != null) {
					try {
						muxer.stop();
						muxer.release();
						// Setting this to null makes start() open a new muxer and makes releaseAll()
						// skip this one.
						muxer = null;
						if (listener != null && handler != null) {
							handler.post(new StopSuccessNotifier(this));
						}
					} catch (Exception e) {
						Log.d(TAG, "Stop record failed - message:" + e.getMessage());
						// A failed stop still releases the muxer, so start() opens a new one. Before
						// API 26 release() stops a started muxer again and throws once more.
						try {
							muxer.release();
						} catch (Exception e1) {
						}
						muxer = null;
						if (listener != null && handler != null) {
							handler.post(new StopFailureNotifier(this, e));
						}
					}
				}
			}
		}
	}

	@Override
	public synchronized long getDurationUs() {
		return computeElapsedTimeUs();
	}

	@Override
	public Bitmap[] getFrameBitmaps() {
		if (listener != null) {
			return listener.getFrameBitmaps();
		}
		return null;
	}

	public boolean isAudioCodecSupported() {
		return audioEncoder != null && audioEncoder.isSupportedType(audioMime);
	}

	public boolean isMuxerReady() {
		return muxerReady;
	}

	public boolean areTracksReady() {
		return tracksReady;
	}

	public boolean isVideoCodecSupported() {
		return videoEncoder != null && videoEncoder.isSupportedType(videoMime);
	}

	public synchronized void pause() {
		// Before the muxer starts there is nothing to pause, so the result is 0. A second pause
		// reports 1 and changes nothing.
		if (!isMuxerStarted()) {
			if (listener != null) {
				listener.onPauseResult(0);
			}
			return;
		}

		if (isPaused()) {
			if (listener != null) {
				listener.onPauseResult(1);
			}
			return;
		}

		paused = true;
		// Taken after the flag is set and under the same lock as computeElapsedTimeUs, so a reader
		// never sees the paused flag without its start time.
		pauseStartTimeUs = getSystemTimeUs();

		if (videoEncoder != null) videoEncoder.onPause();
		if (audioEncoder != null) audioEncoder.onPause();
		if (listener != null) listener.onPauseResult(1);
		if (handler != null && tickRunnable != null) handler.removeCallbacks(tickRunnable);
	}

    public void releaseAll(){
		// A value far above the expected count, at most two, keeps later release() calls from
		// reaching the equality that stops the muxer here.
		stoppedTrackCount = 100;
		// Set first, as in stop(), so the encoder threads that onStop wakes see it and end.
		stopped = true;
		// Tears down whatever is still open: a running recording, or encoders and a muxer that
		// never started. After stop() the encoders are gone and the muxer is already released.
		if (videoEncoder != null || audioEncoder != null || muxer != null) {
			if (videoEncoder != null){
				videoEncoder.onStop();
				videoEncoder = null;
			}
			if (audioEncoder != null){
				audioEncoder.onStop();
				audioEncoder = null;
			}
			try{
				if (muxer != null){
					// Only a started muxer can be stopped; one that never started is only released.
					if (isMuxerStarted()) {
						muxer.stop();
					}
					muxer.release();
					muxer = null;
				}
			}catch (Exception e){
				// A failed stop still releases the muxer, as in release().
				try {
					muxer.release();
				} catch (Exception e1) {
				}
				muxer = null;
				if (listener != null){
					listener.onError(3, e.getMessage() + "\nrelease - MediaMuxer stop failed!");
				}
			}

		}
		// Cleared whether or not anything was open, so state queries report idle afterwards.
		muxerStarted = false;
		paused = false;

		if (handler != null) {
			// Drops every pending notifier, tick and timeout. With the handler null, every later
			// post is skipped, because each one checks for it.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public synchronized void resume() {
		if (!isMuxerStarted()) {
			if (listener != null) {
				listener.onResumeResult(0);
			}
			return;
		}

		if (!isPaused()) {
			if (listener != null) {
				listener.onResumeResult(1);
			}
			return;
		}

		paused = false;
		final long now = getSystemTimeUs();
		// Example: paused at 10,000,000 and resumed at 12,500,000 adds 2,500,000, so recorded time
		// skips the gap.
		pausedTimeUs += (now - pauseStartTimeUs);
		if (videoEncoder != null) videoEncoder.onResume();
		if (audioEncoder != null) audioEncoder.onResume();
		if (listener != null) listener.onResumeResult(1);

		if (handler != null && tickRunnable != null) handler.post(tickRunnable);
	}

	public synchronized void start() {
		// A second start while recording counts as success.
		if (isMuxerStarted()) {
			if (listener != null) {
				listener.onStartResult(1);
			}
			return;
		}

		// The size is positive only after a valid setVideoSize.
		if (width > 0 && height > 0) {
			// The muxer is null before any setOutputPath and after release() has stopped a
			// recording. In both cases it is opened and the encoders are configured here.
			if (muxer == null) {
				muxerReady = initMuxer();

				if (!muxerReady) {
					if (listener != null) {
						listener.onInitResult(0);
					}
				} else {
					tracksReady = addTracks();
				}

				// initMuxer clears tracksReady first, so a failed init reports failure for init,
				// prepare and start.
				if (!tracksReady) {
					if (listener != null) {
						listener.onPrepareResult(0);
					}
				}

				if (!muxerReady || !tracksReady) {
					if (listener != null) {
						listener.onStartResult(0);
					}
					return;
				}
			}

			running = true;

			// The encoders begin here; the muxer itself starts later in addTrack, once every track
			// is added.
			if (videoEncoder != null) videoEncoder.onStart();

			if (audioEncoder != null) audioEncoder.onStart();

			if (listener != null && handler != null) {
				// Posted to run after 3000 ms.
				handler.postDelayed(new StartTimeoutNotifier(this), 1000L * 3);
			}

		} else {
			if (listener != null) {
				listener.onError(2, "Please prepare first!");
				listener.onStartResult(0);
			}
		}
	}

	public synchronized void stop() {
		// A second stop, or a stop before the muxer started, reports 0 with the path.
		if (isStopped()) {

			if (listener != null) {
				listener.onStopResult(0, outputPath);
			}
			return;
		}

		if (!isMuxerStarted()) {
			if (listener != null) {
				listener.onStopResult(0, outputPath);
			}
			return;
		}

		// The flags change before the encoders stop, so isStopped() already reports true while
		// they are torn down.
		running = false;
		muxerStarted = false;
		paused = false;
		stopped = true;

		// Dropping the encoders means a later start() needs a new muxer. That one is opened once
		// release() has nulled the old one.
		if (videoEncoder != null) {
			videoEncoder.onStop();
			videoEncoder = null;
		}

		if (audioEncoder != null) {
			audioEncoder.onStop();
			audioEncoder = null;
		}
	}
}
