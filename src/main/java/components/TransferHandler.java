package components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import pen.sdk.listener.RecordLifecycleListener;

/**
 * Carries the engine's transfer messages to the lifecycle listener on the main thread: 5 a transfer
 * of the pen's stored data starts, 6 it ends.
 */
public class TransferHandler extends Handler {
    private RecordLifecycleListener lifecycleListener;

    public TransferHandler(Context context) {
        super(context.getMainLooper());
    }

    public void setLifecycleListener(RecordLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (lifecycleListener == null) {
            return;
        }
        if (msg.what == 5) {
            lifecycleListener.onStart();
        } else if (msg.what == 6) {
            lifecycleListener.onStop();
        }
    }
}
