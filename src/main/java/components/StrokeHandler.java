package components;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

import pen.sdk.listener.RecordLifecycleListener;
import pen.sdk.listener.TouchCallback;

/**
 * Carries the pen's strokes, as TransformHub publishes them, to the touch callback on the main
 * thread: code 1 down, 2 move, 3 up, 4 hover, and the hover path codes as cursor moves. The lifecycle
 * listener hears a stroke start and stop.
 */
public class StrokeHandler extends Handler {
    private TouchCallback listener;
    private RecordLifecycleListener lifecycleListener;

    public StrokeHandler(Context context) {
        super(context.getMainLooper());
    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }

    public void setLifecycleListener(RecordLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void handleMessage(Message msg) {
        TouchCallback listener = this.listener;
        if (listener == null) {
            return;
        }
        PointF point = (PointF) msg.obj;
        switch (msg.what) {
            case 1:
                if (lifecycleListener != null) {
                    lifecycleListener.onStart();
                }
                listener.onPenDown(point.x, point.y, msg.arg1, msg.arg2);
                break;
            case 2:
                listener.onPenMove(point.x, point.y, msg.arg1, msg.arg2);
                break;
            case 3:
                listener.onPenUp(point.x, point.y, msg.arg1, msg.arg2);
                if (lifecycleListener != null) {
                    lifecycleListener.onStop();
                }
                break;
            case 4:
                listener.onPenHover(point.x, point.y);
                break;
            default:
                listener.onCursorMove(point.x, point.y);
                break;
        }
    }
}
