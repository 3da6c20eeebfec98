package components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import pen.sdk.listener.PenSleepListener;

/**
 * Carries the engine's status messages to the sleep listener on the main thread: 2 the pen
 * went to sleep, 3 it woke up.
 */
public class SleepHandler extends Handler {
    private PenSleepListener listener;

    public SleepHandler(Context context) {
        super(context.getMainLooper());
    }

    public void setListener(PenSleepListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener == null) {
            return;
        }
        if (msg.what == 2) {
            listener.onPenSleep();
        } else if (msg.what == 3) {
            listener.onPenWake();
        }
    }
}
