package listeners;

/**
 * A role that TrackingManager takes; it declares no calls of its own.
 */
public interface ConfigListener {
}
