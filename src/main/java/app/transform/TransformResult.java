package app.transform;

import android.graphics.PointF;

/**
 * A new result is valid, with code 0 and its point at (0, 0).
 */
public class TransformResult {
    public boolean valid;
    public int reserved1;
    public int reserved2;
    public PointF point;
    public int code;
    public int reserved3;
    public int reserved4;

    public TransformResult() {
        code = 0;
        point = new PointF();
        reserved1 = 0;
        reserved2 = 0;
        reserved3 = 0;
        reserved4 = 0;
        valid = true;
    }
}
