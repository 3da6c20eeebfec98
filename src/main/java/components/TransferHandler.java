package components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import pen.sdk.listener.RecordLifecycleListener;

/**
 * Carries the engine's transfer messages to the config on the main thread: 5 a transfer of the
 * pen's stored data starts, 6 it ends.
 */
public class TransferHandler extends Handler {
    private RecordLifecycleListener config;

    public TransferHandler(Context context) {
        super(context.getMainLooper());
    }

    public void setConfig(RecordLifecycleListener config) {
        this.config = config;
    }

    @Override
    public void handleMessage(Message msg) {
        if (config == null) {
            return;
        }
        if (msg.what == 5) {
            config.onStart();
        } else if (msg.what == 6) {
            config.onStop();
        }
    }
}
