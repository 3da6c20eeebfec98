/*
 * Width estimate for a smoothed point and whether it came from interpolation; the defaults are 0
 * and true.
 */
package com.bellatro.wk.draw.stroke;

public class StrokeWidth {
    public boolean interpolated;
    public float width;

    public StrokeWidth() {
        this(0.0f, true);
    }
    public StrokeWidth(float width, boolean interpolated) {
        this.interpolated = interpolated;
        this.width = width;
    }
}
