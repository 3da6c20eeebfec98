package pen.sdk.listener;

/**
 * The pen waking up and going to sleep.
 */
public interface RecorderListener {
    void onPenWake();

    void onPenSleep();
}
