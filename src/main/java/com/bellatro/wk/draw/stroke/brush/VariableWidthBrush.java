/*
 * Draws a stroke as a chain of filled circles whose radius moves linearly from the last point's
 * width to the new one, and returns the union of their bounds.
 */
package com.bellatro.wk.draw.stroke.brush;

import android.graphics.Paint;
import android.graphics.RectF;

import com.bellatro.wk.draw.stroke.DrawLayer;

public class VariableWidthBrush extends AbstractBrush {

    @Override
    public RectF drawStroke(DrawLayer layer, float x, float y, float w, Paint paint) {
        if (layer == null || paint == null) return null;
        RectF r = dirtyRect;
        r.setEmpty();

        // A negative lastWidth, as after reset, marks the start of a stroke, which is drawn as one
        // dot.
        if (lastWidth < 0.0f) {
            drawDot(layer, x, y, w, r, paint);
        } else {
            length = distance(lastX, lastY, x, y);
            // one pixel steps for thin strokes, larger steps for wider ones
            for (float i = 0.0f; !(i > length); ) {
                float a = i == 0.0f ? 0.0f : i / length;
                float width = lerp(lastWidth, w, a);
                drawDot(layer, lerp(lastX, x, a), lerp(lastY, y, a), width, r, paint);
                if (width <= 16.0f) {
                    i += 1.0f;
                    continue;
                }
                // Wider dots step by √(1 + 0.1(w − 16)²): width 26 steps √11 ≈ 3.3. The loop
                // includes i = length, so a zero length draws one dot.
                i = (float) (i + Math.sqrt(1.0f + 0.1f * Math.pow(width - 16.0f, 2.0f)));
            }
        }

        lastX = x;
        lastY = y;
        lastWidth = w;

        return r;
    }

    public void drawDot(DrawLayer layer, float x, float y, float w, RectF dirtyRect, Paint paint) {
        if ((layer == null || paint == null)) return;
        layer.drawCircle(x, y, w, paint);
        dirtyRect.union(x - w, y - w, x + w, y + w);
    }
}
