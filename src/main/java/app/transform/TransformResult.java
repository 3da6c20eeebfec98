/*
 * Carries one transformed point and its codes. A new instance starts valid, with every count zero
 * and its own PointF.
 */
package app.transform;

import android.graphics.PointF;

public class TransformResult {
    public boolean valid;
    public int pressure;
    public int side;
    public PointF point;
    public int code;
    public int sequenceId;
    public int tip;

    public TransformResult() {
        code = 0;
        point = new PointF();
        pressure = 0;
        side = 0;
        sequenceId = 0;
        tip = 0;
        valid = true;
    }
}
