/*
 * Captures mono 16-bit PCM audio and feeds it to a MediaCodec encoder, building on the BaseEncoder
 * worker that drains encoded output into the muxer. configure() reads the sample rate and MIME
 * type from the given format, then creates and starts the codec. onStart() wakes the worker and
 * launches a capture thread that reads fixed-size chunks and hands them to queueInput. Pause and
 * resume only wake the worker. onStop wakes it, releases the codec and session, and drops the
 * thread reference. configure should run before onStart, so that the capture thread uses the
 * configured rate rather than the 44100 default.
 */
package com.bellatro.wk.sdk.mp4.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.bellatro.wk.sdk.mp4.muxer.Mp4Muxer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 音频编码
 */
public class AudioEncoder extends BaseEncoder {

    /**
     * 音频源，按顺序尝试
     */
    private static final int[] audioSources = new int[] {MediaRecorder.AudioSource.VOICE_RECOGNITION,
            MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.DEFAULT, MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION};


    /**
     * 音频编码
     *
     * @param muxer, Mp4Muxer
     *
     */
    public AudioEncoder(Mp4Muxer muxer) {
        super(muxer);
    }


    // 缓冲区大小
    public final int bufferSize = 1024;

    // 间隔
    public final int interval = 25;


    /**
     * 查找支持该类型的编码器
     *
     * @param mimeType, String
     *
     * @return 回调结果
     *
     */
    private final MediaCodecInfo findEncoder(String mimeType) {

        // Scans every codec the platform lists and returns the first encoder with a supported type
        // that matches mimeType, ignoring case, or null if none matches.
        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {

            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder()) {

                String[] types = codecInfo.getSupportedTypes();

                for (int j = 0; j < types.length; j++) {

                    if (types[j].equalsIgnoreCase(mimeType)) {

                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 采样率
     */
    private int sampleRate = 44100;

    /**
     * 录制线程
     */
    private RecordThread recordThread;


    /**
     * 配置编码器
     *
     * @param format, MediaFormat
     *
     */
    @Override
    protected void configure(MediaFormat format) throws IOException {

        this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        String mime = format.getString(MediaFormat.KEY_MIME);

        // Releasing any earlier codec lets configure run again without keeping the previous
        // encoder instance alive.
        if (codec != null) {
            codec.release();
        }
        codec = MediaCodec.createEncoderByType(mime);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }


    /**
     * 是否是支持编码格式
     *
     * @param mimeType, String
     *
     * @return 回调结果
     *
     */
    @Override
    protected boolean isSupportedType(String mimeType) {
        return findEncoder(mimeType) != null;
    }


    /**
     * 暂停
     *
     */
    @Override
    protected void onPause() {
        super.notifyWorker();
    }


    /**
     * 重启
     *
     */
    @Override
    protected void onResume() {
        super.notifyWorker();
    }


    /**
     * 开始录制
     *
     */
    @Override
    protected void onStart() {

        // Wakes the worker first so it can start draining once the session runs, then starts a new
        // capture thread for this recording.
        super.notifyWorker();

        this.recordThread = new RecordThread();
        this.recordThread.start();
    }


    /**
     * 结束录制
     *
     */
    @Override
    protected void onStop() {

        super.notifyWorker();
        // releaseCodec also releases the session and clears bufferInfo, which makes a later
        // drainOutput loop return on its next pass.
        super.releaseCodec();

        this.recordThread = null;
    }


    /**
     * 录制线程
     *
     */
    private class RecordThread extends Thread {

        /**
         * 覆写线程方法
         *
         */
        public void run() {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            try {

                int preferredSize = bufferSize * interval;
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // Example: the preferred size is 1024 * 25 = 25600 bytes. If the minimum were
                // 30000, the size becomes (30000 / 1024 + 1) * 1024 * 2 = 30 * 2048 = 61440. A
                // negative error result from getMinBufferSize is below 25600, so the preferred
                // size is used in that case.
                int size = preferredSize < minBufferSize ? (minBufferSize / bufferSize + 1) * bufferSize * 2 : preferredSize;
                AudioRecord audioRecord = null;

                // Tries each source in the listed order and keeps the first AudioRecord that
                // reaches STATE_INITIALIZED; uninitialized instances are released and constructor
                // exceptions move on to the next source.
                for (int audioSource : audioSources) {

                    try {
                        audioRecord = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, size);
                        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecord.release();
                            audioRecord = null;
                        }

                    } catch (Exception e) {
                        audioRecord = null;
                    }
                    if (audioRecord != null) {
                        break;
                    }
                }

                // With no usable source, the thread ends without recording or reporting anything.
                if (audioRecord == null) {
                    return;
                }

                try {

                    // Recording happens only if session.isRunning() is true when the thread
                    // starts.
                    if (session != null && session.isRunning()) {

                        // One direct buffer of 1024 bytes is reused for every read, so each
                        // queueInput call receives at most 1024 bytes.
                        ByteBuffer buf = ByteBuffer.allocateDirect(bufferSize);
                        audioRecord.startRecording();

                        try {

                            while (true) {

                                // Checks session.isStopped() before every read and leaves the loop
                                // once it is true.
                                synchronized (this) {
                                    if (session.isStopped()) {
                                        break;
                                    }
                                }
                                ((Buffer) buf).clear();
                                int readBytes = audioRecord.read(buf, bufferSize);

                                // Reads of zero or less are skipped. For a positive count, setting
                                // position and then flipping makes the limit readBytes, so
                                // queueInput copies exactly the captured bytes.
                                if (readBytes > 0) {

                                    ((Buffer) buf).position(readBytes);
                                    ((Buffer) buf).flip();
                                    queueInput(buf, readBytes);
                                }
                            }

                        } finally {
                            // The nested finally blocks stop capture and then release the
                            // AudioRecord, even if reading or encoding throws.
                            audioRecord.stop();
                        }
                    }

                } finally {
                    audioRecord.release();
                }

            } catch (Exception e) {
            }
        }
    }
}
