// Stand-in for the FFmpeg JNI wrapper's VideoHandle.EpVideo (the wrapper is not served by any
// registry): one input video of an ffmpeg edit, with its clip range, pictures drawn over it and
// its filter chain.
package VideoHandle;

import java.util.ArrayList;

public class EpVideo {
    private final String videoPath;
    private boolean isClip;
    private float clipStart;
    private float clipDuration;
    private final ArrayList<EpDraw> epDraws = new ArrayList<>();
    private StringBuilder filters;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Whether only the clip range (clipStart, clipDuration seconds) of the video is used. */
    public boolean isClip() {
        return isClip;
    }

    public float getClipStart() {
        return clipStart;
    }

    public float getClipDuration() {
        return clipDuration;
    }

    public ArrayList<EpDraw> getEpDraws() {
        return epDraws;
    }

    /** The video's filter chain, or null when it has none. */
    public StringBuilder getFilters() {
        return filters;
    }
}
