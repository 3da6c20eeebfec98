/*
 * Holds an integer position, rotation and per-axis scale, all zero when constructed.
 */
package app.transform;

public class Viewport {
    public float scaleY;
    public int x;
    public int y;
    public int rotation;
    public float scaleX;

    public Viewport() {
        x = 0;
        y = 0;
        rotation = 0;
        scaleX = 0.0f;
        scaleY = 0.0f;
    }
}
