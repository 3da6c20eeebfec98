package com.bellatro.wk.sdk.mp4.muxer;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface Mp4Muxer {
    int getTrackCount();

    int addTrack(MediaFormat mediaFormat);

    void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo);

    boolean isStarted();

    boolean isStopped();

    boolean isReleased();

    boolean isEndOfStream();

    void release();

    long getDurationUs();

    Bitmap[] getThumbnails();
}
