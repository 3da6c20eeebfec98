// Stand-in for the FFmpeg JNI wrapper's VideoHandle.EpDraw (the wrapper is not served by any
// registry): a picture drawn over a video, with the parts the overlay filter is built from.
package VideoHandle;

public class EpDraw {
    private final String picPath;
    private final int picX;
    private final int picY;
    private final float picWidth;
    private final float picHeight;
    private final boolean isAnimation;
    private String picFilter = "";
    private String time = "";

    public EpDraw(String picPath, int picX, int picY, float picWidth, float picHeight, boolean isAnimation) {
        this.picPath = picPath;
        this.picX = picX;
        this.picY = picY;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.isAnimation = isAnimation;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getPicX() {
        return picX;
    }

    public int getPicY() {
        return picY;
    }

    public float getPicWidth() {
        return picWidth;
    }

    public float getPicHeight() {
        return picHeight;
    }

    /** A looping (animated) picture: it ends with the video it is drawn on. */
    public boolean isAnimation() {
        return isAnimation;
    }

    /** Filters applied to the picture before it is scaled, each ending with a comma; empty for none. */
    public String getPicFilter() {
        return picFilter;
    }

    /** The overlay's time option, e.g. ":enable=between(t,1,3)"; empty for the whole video. */
    public String getTime() {
        return time;
    }
}
