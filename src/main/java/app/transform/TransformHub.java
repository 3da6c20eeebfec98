package app.transform;

import android.content.Context;
import android.graphics.PointF;

import components.StrokeHandler;

/**
 * Holds the one controller, and hands each result, mapped onto the view, to the stroke handler.
 */
public class TransformHub {
    public static TransformController controller;
    private static StrokeHandler strokeHandler;

    public static TransformController createController(Context context) {
        controller = new TransformController(context);
        return controller;
    }

    public static void setStrokeHandler(StrokeHandler handler) {
        strokeHandler = handler;
    }

    /**
     * The message carries the result's code as what, its pressure and tip code as arg1 and arg2,
     * and the mapped point.
     */
    public static void publishResult(TransformResult result) {
        StrokeHandler handler = strokeHandler;
        if (handler != null) {
            PointF point = controller.mapPoint(result.point.x, result.point.y, result.valid);
            handler.obtainMessage(result.code, result.pressure, result.tip, point).sendToTarget();
        }
    }
}
