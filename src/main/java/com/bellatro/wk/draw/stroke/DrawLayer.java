package com.bellatro.wk.draw.stroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * One drawing layer of the board: brushes draw into it, and the view composes it onto its canvas.
 */
public interface DrawLayer {
    void recycle();

    void drawCircle(float cx, float cy, float radius, Paint paint);

    void drawColor(int color, PorterDuff.Mode mode);

    void drawBitmap(Bitmap bmp, Matrix m, Paint paint);

    void draw(Canvas canvas, float x, float y, Paint paint, boolean mirror);

    Bitmap getBitmap();
}
