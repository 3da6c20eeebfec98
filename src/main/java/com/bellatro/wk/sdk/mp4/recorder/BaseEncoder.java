/*
 * Base for a MediaCodec encoder with its own worker thread, started from the constructor. The
 * worker waits on lock while the session is not running or is paused, then drains encoded output
 * into the Mp4Muxer. Subclasses supply configure, the type check and the lifecycle hooks, and push
 * raw data through queueInput, which waits for a free input buffer and stamps it with the
 * session's current duration. drainOutput adds the track on the first format change and writes
 * each non-config sample. Subclasses call notifyWorker on state changes so the worker rechecks the
 * session, including to see a stop and exit.
 */
package com.bellatro.wk.sdk.mp4.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.bellatro.wk.sdk.mp4.muxer.Mp4Muxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 音视频编码
 */
public abstract class BaseEncoder implements Runnable {

    // 音视频标识
    public final boolean enabled = true;

    // 日志标签
    private final String logTag = "CMY";

    // 同步锁
    protected final Object lock = new Object();

    // 录制会话
    protected Mp4Muxer session;

    // 编码器
    protected MediaCodec codec;

    // 缓冲区信息
    protected MediaCodec.BufferInfo bufferInfo;

    // 出入队列超时（微秒）
    protected final int timeoutUs = 10000;

    // 轨道索引
    protected int trackIndex = -1;


    /**
     * Media编码
     *
     * @param session, Mp4Muxer
     *
     */
    public BaseEncoder(Mp4Muxer session) {

        this.session = session;

        synchronized (lock) {

            bufferInfo = new MediaCodec.BufferInfo();
            // Starts the worker thread, named after the concrete subclass (for example
            // AudioEncoder), which begins in run().
            new Thread(this, this.getClass().getSimpleName()).start();
        }
    }


    /**
     * 等待录制状态
     *
     */
    private void awaitSession() {

        synchronized (lock) {

            try {

                // Waits only while the session exists and is either not yet running or paused;
                // each wake returns to run(), which checks the state again.
                if (session != null && (!session.isRunning() || session.isPaused())) {
                    lock.wait();
                }

            } catch (InterruptedException e) {
            }
        }
    }


    /**
     * 配置编码器
     *
     * @param format, MediaFormat
     *
     */
    protected abstract void configure(MediaFormat format) throws Exception;


    /**
     * 是否是支持的编码格式
     *
     * @param mimeType, String
     *
     * @return 回调结果
     *
     */
    protected abstract boolean isSupportedType(String mimeType);


    /**
     * 唤醒等待中的编码线程
     *
     */
    protected void notifyWorker() {

        synchronized (lock) {
            // notifyAll wakes the worker waiting in awaitSession so it reads the session state
            // again.
            lock.notifyAll();
        }
    }


    /**
     * 暂停录制
     *
     */
    protected abstract void onPause();


    /**
     * 取出编码后的数据并写入
     *
     */
    protected synchronized void drainOutput() {

        if (codec == null) {
            return;
        }
        if (session == null) {
            return;
        }

        ByteBuffer[] buffers = null;

        try {
            // The output buffer array is fetched once here and fetched again only on
            // INFO_OUTPUT_BUFFERS_CHANGED.
            buffers = codec.getOutputBuffers();

        } catch (Exception e) {
        }
        int timeouts = 0;

        while (session.isRunning() && !session.isPaused()) {

            synchronized (lock) {

                if (codec == null || bufferInfo == null) {
                    return;
                }
            }

            try {

                // Holds either an output buffer index or an INFO_ code.
                int bufferIndex = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);

                if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

                    // Six empty polls of 10 ms each in a row end this drain pass and return to
                    // run(); writing a non-empty sample resets the count.
                    if (++timeouts > 5) {
                        return;
                    }
                    continue;

                } else if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    buffers = codec.getOutputBuffers();

                } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                    // Double-checked under the BaseEncoder class lock, which every encoder
                    // instance shares, so each encoder adds its track once and addTrack calls from
                    // different encoders never overlap. The pass then returns, and later passes
                    // write samples.
                    if (this.trackIndex == -1) {

                        synchronized (BaseEncoder.class) {

                            if (this.trackIndex == -1) {
                                this.trackIndex = session.addTrack(codec.getOutputFormat());
                            }
                        }
                    }
                    return;

                } else if (bufferIndex >= 0) {

                    ByteBuffer data = buffers[bufferIndex];
                    if (data == null) {
                        continue;
                    }

                    // Codec config buffers get size 0, so they are released without being written
                    // as samples.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        bufferInfo.size = 0;
                    }
                    if (bufferInfo.size != 0) {

                        timeouts = 0;
                        // The codec's timestamp is replaced with the session duration at drain
                        // time, so sample times follow the session clock.
                        bufferInfo.presentationTimeUs = session.getDurationUs();

                        session.writeSampleData(this.trackIndex, data, bufferInfo);
                    }
                    codec.releaseOutputBuffer(bufferIndex, false);

                    // End of stream ends this drain pass.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }

            } catch (Exception e) {

                Log.d(logTag, "drain data exception:" + e.getMessage());
                return;
            }
        }
    }


    /**
     * 队列输入
     *
     * @param buffer, ByteBuffer
     * @param length, int
     *
     */
    protected void queueInput(ByteBuffer buffer, int length) {

        // Input is dropped unless session.isMuxerStarted() is true.
        if (session == null) {
            return;
        }
        if (!session.isMuxerStarted()) {
            return;
        }
        // Retries dequeueInputBuffer, 10 ms per attempt, until a buffer is free or the session
        // stops running, pauses or stops. It then queues once and breaks.
        ByteBuffer[] buffers = codec.getInputBuffers();

        // The timestamp is taken once, before the wait for a buffer, so a long wait does not
        // change it.
        long timeUs = session.getDurationUs();

        while (session.isRunning() && !session.isPaused() && !session.isStopped()) {

            if (timeUs < 0) {
                continue;
            }
            synchronized (lock) {

                if (codec == null) {
                    return;
                }
            }

            try {

                int bufferIndex = codec.dequeueInputBuffer(timeoutUs);

                if (bufferIndex < 0) {
                    continue;
                }

                ByteBuffer data = buffers[bufferIndex];
                ((Buffer) data).clear();

                if (buffer != null) {
                    data.put(buffer);
                }
                // A length of zero or less queues an empty buffer flagged END_OF_STREAM, which
                // drainOutput later sees and ends its pass.
                if (length <= 0) {
                    codec.queueInputBuffer(bufferIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                } else {
                    codec.queueInputBuffer(bufferIndex, 0, length, timeUs, 0);
                }

            } catch (Exception e) {
                Log.d(logTag, "encode audio data exception:" + e.getMessage());
            }
            break;
        }
    }


    /**
     * 重启
     *
     */
    protected abstract void onResume();


    /**
     * 开始
     *
     */
    protected abstract void onStart();


    /**
     * 停止
     *
     */
    protected abstract void onStop();


    /**
     * 释放编码器
     *
     */
    protected void releaseCodec() {

        // If stop or release throws, the error is logged and codec keeps its reference.
        if (this.codec != null) {

            try {

                this.codec.stop();
                this.codec.release();
                this.codec = null;

            } catch (Exception e) {
                Log.e(logTag, "failed releasing MediaCodec", e);
            }
        }

        if (this.session != null) {
            // Also releases the session given to the constructor.
            this.session.release();
        }

        // A null bufferInfo makes drainOutput's loop return on its next pass.
        this.bufferInfo = null;
    }


    /**
     * 编码线程循环
     *
     */
    @Override
    public void run() {

        while (true) {

            awaitSession();

            // The worker ends once session.isStopped() is true; otherwise it drains output after
            // every wake.
            if (session != null && session.isStopped()) {
                break;
            }
            // drainOutput returns after repeated timeouts, a format change, end of stream or an
            // exception, and the loop then waits again.
            drainOutput();
        }
    }
}
