/*
 * Wraps an offscreen bitmap and its Canvas as a DrawLayer: callers draw circles, fills and bitmaps
 * into it, and draw() copies it onto another canvas. After recycle() clears the canvas, every
 * drawing call is skipped instead of failing.
 */
package com.bellatro.wk.draw.stroke;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

@SuppressLint("Math")
public class BitmapCanvas implements DrawLayer {

    /**
     * 实际上并不支持
     */
    public final boolean mirrorX = false;

    /**
     * 实际上并不支持
     */
    public final boolean mirrorY = false;

    private Bitmap bitmap;
    private Canvas canvas;

    private int width, height;
    private Matrix matrix;

    private Bitmap.Config config;

    public BitmapCanvas(int width, int height, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
        initBitmap(null);
    }

    /**
     * With a previous bitmap, its pixels are copied in at the origin; the constructor passes null,
     * which gives a blank bitmap of the given size and config.
     */
    private void initBitmap(Bitmap prevBm) {
        bitmap = Bitmap.createBitmap(width, height, config);
        canvas = new Canvas(bitmap);
        matrix = new Matrix();
        if(prevBm != null) {
            canvas.drawBitmap(prevBm, matrix, null);
        }
    }

    @Override
    public void recycle() {
        if(canvas != null) {
            // Detaches the bitmap from the canvas before recycling it.
            canvas.setBitmap(null);
        }
        canvas = null;
        if((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        if(canvas != null) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public void drawColor(int color, PorterDuff.Mode mode) {
        if(canvas != null) {
            canvas.drawColor(color, mode);
        }
    }

    @SuppressLint("Math")
    @Override
    public void drawBitmap(Bitmap bmp, Matrix m, Paint paint) {
        // m must be non-null, since mapRect is called on it.
        if((bmp == null) || (bmp.isRecycled())) return;

        RectF r = new RectF(0.0f, 0.0f, bmp.getWidth(), bmp.getHeight());
        m.mapRect(r);

        if(canvas != null) {
            canvas.drawBitmap(bmp, m, paint);
        }
    }

    @Override
    public void draw(Canvas canvas, float x, float y, Paint paint, boolean mirror) {
        // This is the target parameter, which shadows the field. A recycled layer draws nothing.
        if(canvas == null || bitmap == null) return;

        // The two translations cancel, so the bitmap lands at the target's current origin while
        // the clip shifts by (-x, -y): x = 10 with width 100 shows -10 to 90. save/restore keeps
        // both off the caller's canvas.
        canvas.save();
        canvas.translate(-x, -y);
        canvas.clipRect(0, 0, width, height);
        matrix.reset();
        matrix.preTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
