/*
 * Smooths stroke points with exponentially weighted averages over a bounded, newest-first history
 * and hands each result to a listener: one callback per added point, and one per remaining point
 * on flush. The same current instance is mutated and passed each time, so a listener that keeps it
 * sees later changes.
 */
package com.bellatro.wk.draw.stroke;

import java.util.LinkedList;

public class StrokeSmoother {

    public interface StrokeListener {
        void onPointReady(StrokePoint point);
    }

    public boolean enabled = true;
    public boolean stopAtEnd = true;

    StrokePoint current;
    private StrokePoint previous;

    LinkedList<StrokePoint> history;

    private float pointDecay;
    private float widthDecay;

    StrokeListener listener;

    int capacity;

    public StrokeSmoother(int capacity, float pointDecay, float widthDecay, StrokeListener listener) {
        current = new StrokePoint();
        previous = null;
        history = new LinkedList<>();
        this.capacity = capacity;
        this.listener = listener;
        // NaN fails both comparisons, so a NaN or out-of-range decay becomes 1, which weights
        // every point equally.
        if(!(pointDecay >= 0f && pointDecay <= 1f)) pointDecay = 1f;
        if(!(widthDecay >= 0f && widthDecay <= 1f)) widthDecay = 1f;
        this.pointDecay = pointDecay;
        this.widthDecay = widthDecay;
    }

    public void flush() {
        // Each pass averages and then drops the oldest point, so the outputs move toward the
        // newest point.
        while (history.size() > 0) {
            current = smooth(current);
            history.removeLast();
            listener.onPointReady(current);
        }
        history.clear();
    }

    public void addPoint(StrokePoint point) {
        appendPoint(new StrokePoint(point));
    }

    protected synchronized void appendPoint(StrokePoint coord) {
        if (history.size() == capacity) {
            history.removeLast();
        }
        history.add(0, coord);
        current = smooth(current);
        listener.onPointReady(this.current);
    }

    public StrokePoint smooth(StrokePoint point) {
        if (point == null) {
            point = new StrokePoint();
        }

        // Weights run 1, d, d² from the newest point: pointDecay 0.5 with x values 10 then 20
        // gives (10 + 10) / 1.5 ≈ 13.3. An empty history would fail here, so flush and appendPoint
        // call this only when it is non-empty.
        float totalX = 0, totalY = 0;
        float totalWidth = 0, totalPressure = 0;
        float coordDecay = 1f, widthDecay = 1f, coordSum = 0, widthSum = 0;

        for(StrokePoint aHistory : history) {
            totalX += aHistory.x * coordDecay;
            totalY += aHistory.y * coordDecay;
            totalWidth += aHistory.width * widthDecay;
            totalPressure += aHistory.pressure * widthDecay;

            coordSum += coordDecay;
            coordDecay *= this.pointDecay;

            widthSum += widthDecay;
            widthDecay *= this.widthDecay;

            // A type-2 point is included, and everything older is ignored.
            if (stopAtEnd && aHistory.type == 2) {
                break;
            }
        }

        point.x = totalX / coordSum;
        point.y = totalY / coordSum;

        point.width = totalWidth / widthSum;
        point.pressure = totalPressure / widthSum;

        if (history.get(0) != null) {
            point.type = history.get(0).type;
        }

        // A newest point that is not later than the previous result keeps the previous time and
        // width and leaves previous unchanged.
        if (previous != null && history.get(0).timeMillis <= previous.timeMillis) {
            point.timeMillis = previous.timeMillis;
            point.widthInfo.width = previous.widthInfo.width;
            point.widthInfo.interpolated = false;
            return point;
        }

        point.timeMillis = history.get(0).timeMillis;

        float width = 0;
        if (previous != null) {
            float speed = point.speedTo(previous);
            if (Float.isNaN(speed)) speed = 1;
            // widthDecay 0.25, speed 2 and previous width 4 give 0.5 + 3 = 3.5; the first point
            // gets 0.
            width = speed * this.widthDecay + previous.widthInfo.width * (1f - this.widthDecay);
        }

        point.widthInfo = new StrokeWidth(width, true);

        previous = new StrokePoint();
        previous.set(point.x, point.y, point.pressure, point.width, point.timeMillis, point.type);
        previous.timeMillis = point.timeMillis;
        previous.widthInfo.interpolated = true;
        previous.widthInfo.width = width;

        return point;
    }
}
