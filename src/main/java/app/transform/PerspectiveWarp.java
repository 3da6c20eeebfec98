package app.transform;

import android.content.Context;
import android.graphics.PointF;

/**
 * Maps pen coordinates onto the view through the quad-to-quad transform that the calibration
 * points set up. Until then points pass through unchanged.
 */
public class PerspectiveWarp {
    public boolean usRegion = false;
    PerspectiveMatrix matrix = new PerspectiveMatrix();

    public PerspectiveWarp(Context context) {
    }

    /**
     * Takes the view corners in points and the pen coordinates of the same corners in dst, both
     * top-left, top-right, bottom-right, bottom-left. The record screen passes 0 for len.
     */
    public void mapPoints(PointF[] points, int len, PointF[] dst) {
        matrix = PerspectiveMatrix.fromQuads(dst[0].x, dst[0].y, dst[1].x, dst[1].y, dst[2].x, dst[2].y, dst[3].x, dst[3].y,
                points[0].x, points[0].y, points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y);
    }

    public PointF mapPoint(float x, float y) {
        return matrix.mapPoint(new PointF(x, y), null);
    }
}
