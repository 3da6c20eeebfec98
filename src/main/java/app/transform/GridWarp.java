package app.transform;

import android.content.Context;
import android.graphics.PointF;

/**
 * The warp of the controller's mode 4. It maps through the same calibration as PerspectiveWarp;
 * the model version and flag it is handed leave the mapping as it is.
 */
public class GridWarp extends PerspectiveWarp {

    public GridWarp(Context context) {
        super(context);
    }

    public PointF mapPoint(float x, float y, boolean flag) {
        return mapPoint(x, y);
    }

    public PointF mapPointWithModel(float x, float y, int minorVersion, boolean flag) {
        return mapPoint(x, y);
    }
}
