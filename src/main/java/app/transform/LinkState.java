package app.transform;

/**
 * Whether a pen's Bluetooth link is up.
 */
public class LinkState {
    public static volatile boolean connected = false;
}
