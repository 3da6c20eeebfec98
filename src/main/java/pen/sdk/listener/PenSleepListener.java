package pen.sdk.listener;

/**
 * The pen waking up and going to sleep.
 */
public interface PenSleepListener {
    void onPenWake();

    void onPenSleep();
}
