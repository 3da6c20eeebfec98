/*
 * Mutable sample of a pen stroke with position, pressure, width, time and type, plus a StrokeWidth
 * holder that StrokeSmoother fills in.
 */
package com.bellatro.wk.draw.stroke;

import android.annotation.SuppressLint;
import android.os.SystemClock;

@SuppressLint("NewApi")
public class StrokePoint {

    public float x, y;
    public float pressure;
    public float width;
    public long timeMillis;
    public int type;

    public StrokeWidth widthInfo;

    public StrokePoint() {
        // currentThreadTimeMillis counts this thread's running time, not wall-clock time; type
        // defaults to 1.
        this(0, 0, 0, 0, SystemClock.currentThreadTimeMillis(), 1);
    }

    public StrokePoint(float x, float y, float pressure, float width, long timeMillis, int type) {
        widthInfo = new StrokeWidth();
        set(x, y, pressure, width, timeMillis, type);
    }

    /**
     * Copies the scalar fields only; the copy gets its own fresh widthInfo.
     */
    public StrokePoint(StrokePoint p) {
        this(p.x, p.y, p.pressure, p.width, p.timeMillis, p.type);
    }

    public float distanceTo(StrokePoint point) {
        return (float) Math.sqrt(Math.pow(point.x - x, 2) + Math.pow(point.y - y, 2));
    }

    public void set(float x, float y, float pressure, float width, long timeMillis, int type) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.width = width;
        this.timeMillis = timeMillis;
        this.type = type;
    }

    public float speedTo(StrokePoint position) {
        // Pixels per millisecond, positive when this point is later: 5 px over 10 ms gives 0.5.
        // Equal times give infinity or NaN.
        return distanceTo(position) / (timeMillis - position.timeMillis);
    }
}
