/*
 * A horizontal bar with a play/pause button and a seek bar, driven by a PlayerControl that it
 * registers with as listener. The view itself is the Runnable that copies the player's duration
 * and position into the seek bar. It reposts itself every half second only while playing. Player
 * events change the button label and queue one refresh, and user drags on the bar seek the player.
 */
package com.bellatro.ijkplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bellatro.ijkplayer.PlayerControl;
import com.bellatro.ijkplayer.PlayerListener;
import com.bellatro.ijkplayer.R;

/**
 * The bar under the video: a play/pause button and a seek bar that follows and moves the position.
 */
public class VideoController extends LinearLayout implements PlayerListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, Runnable {

    private static final int PROGRESS_INTERVAL_MILLIS = 500;
    private final Button playButton;
    private final SeekBar seekBar;
    private PlayerControl player;

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        playButton = new Button(context);
        playButton.setText(R.string.wk_play_lib_play);
        playButton.setOnClickListener(this);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 gives the seek bar all the space the button leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setPlayerController(PlayerControl player) {
        this.player = player;
        player.setListener(this);
    }

    @Override
    public void onClick(View v) {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    @Override
    public void run() {
        // Drops any queued refresh, so posts from several events never stack into parallel loops.
        removeCallbacks(this);
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        // The duration and position are cast to int for the bar; seekTo later receives the bar's
        // progress back in that same unit.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) player.getCurrentPosition());
        if (player.isPlaying()) {
            // The loop stops once the player is no longer playing; the next player event posts it
            // again.
            postDelayed(this, PROGRESS_INTERVAL_MILLIS);
        }
    }

    @Override
    public void onStart() {
        playButton.setText(R.string.wk_sa_pause);
        post(this);
    }

    @Override
    public void onPause() {
        playButton.setText(R.string.wk_play_lib_play);
        post(this);
    }

    @Override
    public void onCompletion() {
        onPause();
    }

    @Override
    public void onPlayingChanged(int playState) {
        post(this);
    }

    @Override
    public void onError() {
        onPause();
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress in run also fires this callback with fromUser false, and must not seek the
        // player back.
        if (fromUser && player != null) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the refresh loop along with the view.
        removeCallbacks(this);
    }
}
