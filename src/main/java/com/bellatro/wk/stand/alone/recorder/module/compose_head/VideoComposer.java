package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import VideoHandle.OnEditorListener;

/**
 * Holds the listener type of a compose, which is the ffmpeg wrapper's editor listener.
 */
public class VideoComposer {

    public interface ComposeListener extends OnEditorListener {
    }
}
