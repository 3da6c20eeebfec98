package app.transform;

/**
 * One raw pen position as the device reports it, before any calibration.
 */
public class RawSample {
    public short x;
    public short y;
    public int range;
}
