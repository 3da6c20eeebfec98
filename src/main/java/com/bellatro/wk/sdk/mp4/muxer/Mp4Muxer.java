/*
 * Defines what a muxer exposes: adding tracks from a MediaFormat, writing encoded samples with
 * their MediaCodec buffer info, reporting its run state, releasing it, and giving its duration and
 * frame bitmaps.
 */
package com.bellatro.wk.sdk.mp4.muxer;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface Mp4Muxer {
    int getBackgroundColor();

    int addTrack(MediaFormat mediaFormat);

    void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo);

    boolean isStopped();

    boolean isMuxerStarted();

    boolean isRunning();

    boolean isPaused();

    void release();

    long getDurationUs();

    Bitmap[] getFrameBitmaps();
}
