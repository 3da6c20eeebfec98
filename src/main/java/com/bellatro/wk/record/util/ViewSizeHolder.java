package com.bellatro.wk.record.util;

/**
 * Size of the board that pen coordinates are mapped onto.
 */
public class ViewSizeHolder {
    public static float viewWidth;
    public static float viewHeight;

    public static void setViewSize(float width, float height) {
        viewWidth = width;
        viewHeight = height;
    }
}
