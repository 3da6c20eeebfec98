package com.bellatro.wk.draw.stroke.brush;

import android.graphics.Paint;
import android.graphics.RectF;

import com.bellatro.wk.draw.stroke.DrawLayer;

/**
 * Keeps the end of the previous segment between drawStroke calls. A negative lastWidth means no
 * previous point, so the next call draws a single dot.
 */
public abstract class AbstractBrush implements Brush {
    protected float lastX = 0;
    protected float lastY = 0;
    protected float length = 0;
    protected float lastWidth = -1.0f;

    protected float[] point = new float[2];

    protected final RectF bounds = new RectF();
    /**
     * Shared result of drawStroke. Each call overwrites it, so copy it to keep it.
     */
    protected final RectF dirtyRect = new RectF();

    public float identity(float t) {
        return t;
    }

    // Linear Interpolation
    public float lerp(float a, float b, float t) {
        // t = 0 gives a and t = 1 gives b; e.g. lerp(2, 6, 0.25) = 3.
        return a + t * (b - a);
    }

    public float distance(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Draws the stroke from the last point to the given point.
     *
     * @param layer  The layer to draw on
     * @param x  The x position in canvas coordinates
     * @param y  The y position in canvas coordinates
     * @param width The width of the stroke at this point in canvas coordinates
     * @param paint The paint that determines the color of the stroke
     * @return Rect The bounding rectangle around the drawn point in canvas coordinates
     */
    public abstract RectF drawStroke(DrawLayer layer, float x, float y, float width, Paint paint);

    /**
     * Starts a new stroke on the next drawStroke; length and the rects are left as they are.
     */
    public void reset() {
        point[0] = point[1] = 0;
        lastX = lastY = 0;
        lastWidth = -1;
    }
}
