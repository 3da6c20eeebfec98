// Stand-in for the FFmpeg JNI wrapper's VideoHandle.CmdList (the wrapper is not served by any
// registry): an ffmpeg argument list built by chained appends.
package VideoHandle;

import java.util.ArrayList;

public class CmdList extends ArrayList<String> {
    public CmdList append(String s) {
        add(s);
        return this;
    }

    public CmdList append(int i) {
        add(String.valueOf(i));
        return this;
    }

    public CmdList append(float f) {
        add(String.valueOf(f));
        return this;
    }

    /** Appends each element, skipping empty strings (such as those a split on spaces leaves). */
    public CmdList append(String[] ss) {
        for (String s : ss) {
            if (!s.isEmpty()) {
                add(s);
            }
        }
        return this;
    }
}
