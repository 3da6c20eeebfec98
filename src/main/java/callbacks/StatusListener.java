package callbacks;

/**
 * Told when the pen link starts and stops delivering samples.
 */
public interface StatusListener {
    void onStart();

    void onStop();
}
