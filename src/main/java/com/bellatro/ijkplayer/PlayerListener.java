/*
 * Callbacks sent to the single client registered with setListener.
 */
package com.bellatro.ijkplayer;

public interface PlayerListener {
    void onCompletion();

    /**
     * Receives -1 when playback starts, and 0 when a prepared player has a position but stays
     * stopped.
     */
    void onPlayingChanged(int playState);

    void onError();

    /**
     * Receives the engine's buffering percentage.
     */
    void onBufferingUpdate(int percent);

    void onStart();

    void onPause();
}
