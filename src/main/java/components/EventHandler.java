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
 * listener and the config.
 */
public class EventHandler extends Handler {
    private final StatusListener statusListener;
    private PenEventListener listener;
    private RecordLifecycleListener config;

    public EventHandler(Context context, StatusListener statusListener) {
        super(context.getMainLooper());
        this.statusListener = statusListener;
    }

    public void setListener(PenEventListener listener) {
        this.listener = listener;
    }

    public void setConfig(RecordLifecycleListener config) {
        this.config = config;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                statusListener.onStart();
                if (listener != null) {
                    listener.onPenConnected();
                }
                if (config != null) {
                    config.onStart();
                }
                break;
            case 2:
                statusListener.onStop();
                if (listener != null) {
                    listener.onPenDisconnected();
                }
                if (config != null) {
                    config.onStop();
                }
                break;
            case 7:
                if (listener != null) {
                    listener.onPenReady();
                }
                break;
            default:
                break;
        }
    }
}
