package com.bellatro.wk.sdk.mp4.muxer;

import android.graphics.Bitmap;

public interface Mp4Session {
    int getFrameRate();

    Bitmap[] getPreviews();

    void setBitrate(int kbps);

    void setMetadata(int key, String value);

    void setTag(int index, String timestampInSec);

    void setTimestampUs(long us);

    void setFrameRate(int fps);

    void setWidth(int width);

    void setHeight(int height);

    void setOrientation(int orientation);
}
