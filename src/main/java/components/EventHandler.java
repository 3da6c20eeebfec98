/*
 * The status listener is fixed at construction and called without a null check, so it must not be
 * null. The pen and lifecycle listeners may be set, replaced or cleared at any time and are
 * skipped while null.
 */
package components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import callbacks.StatusListener;
import pen.sdk.listener.PenEventListener;
import pen.sdk.listener.RecordLifecycleListener;

/**
 * Carries the engine's link messages on the main thread: 5 the pen connected, 2 it disconnected,
 * 7 its session is set up. Connect and disconnect start and stop the status listener, the pen
 * listener and the lifecycle listener.
 */
public class EventHandler extends Handler {
    private final StatusListener statusListener;
    private PenEventListener listener;
    private RecordLifecycleListener lifecycleListener;

    public EventHandler(Context context, StatusListener statusListener) {
        super(context.getMainLooper());
        this.statusListener = statusListener;
    }

    public void setListener(PenEventListener listener) {
        this.listener = listener;
    }

    public void setLifecycleListener(RecordLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Connect and disconnect call the listeners in the same order: status listener, then pen
        // listener, then lifecycle listener.
        switch (msg.what) {
            case 5:
                statusListener.onStart();
                if (listener != null) {
                    listener.onPenConnected();
                }
                if (lifecycleListener != null) {
                    lifecycleListener.onStart();
                }
                break;
            case 2:
                statusListener.onStop();
                if (listener != null) {
                    listener.onPenDisconnected();
                }
                if (lifecycleListener != null) {
                    lifecycleListener.onStop();
                }
                break;
            // Session setup reaches only the pen listener; the status and lifecycle listeners hear
            // nothing.
            case 7:
                if (listener != null) {
                    listener.onPenReady();
                }
                break;
            // Any other code is dropped silently.
            default:
                break;
        }
    }
}
