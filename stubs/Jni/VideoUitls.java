// Stand-in for the FFmpeg JNI wrapper's Jni.VideoUitls (the wrapper is not served by any registry;
// the class name is spelled as the library spells it).
package Jni;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class VideoUitls {
    /** The media file's duration in microseconds (its longest track), or 0 when it can't be read. */
    public static long getDuration(String path) {
        MediaExtractor extractor = new MediaExtractor();
        long duration = 0;
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
        return duration;
    }
}
