package pen.sdk.listener;

/**
 * Start and stop of the pen's capture session.
 */
public interface RecordLifecycleListener {
    void onStart();

    void onStop();
}
