/*
 * Maps system audio focus changes onto the player: regaining focus calls start and any of the
 * three loss kinds calls pause. IjkVideoPlayer requests focus with this listener in openVideo and
 * abandons it when the engine is released.
 */
package com.bellatro.ijkplayer;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final IjkVideoPlayer parent;

    AudioFocusListener(IjkVideoPlayer parent) {
        this.parent = parent;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                parent.start();
                break;

            // Transient and duckable losses are handled the same as a permanent loss.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // pause playback
                parent.pause();
                break;
        }
    }
}
