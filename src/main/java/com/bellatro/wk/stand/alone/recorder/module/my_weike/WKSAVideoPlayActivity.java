/*
 * Plays, full screen, the video named by the launching intent's data string, using an
 * IjkVideoPlayer drawn on the layout's SurfaceRenderView. onCreate builds the player with autoplay
 * and hands it to the VideoController. The activity's resume, pause and destroy calls are passed
 * on to the player in step.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.bellatro.ijkplayer.IjkVideoPlayer;
import com.bellatro.ijkplayer.PlayerControl;
import com.bellatro.ijkplayer.widget.SurfaceRenderView;
import com.bellatro.ijkplayer.widget.VideoController;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;

/**
 * 视频播放
 */

public class WKSAVideoPlayActivity extends WKSABaseActivity {
    PlayerControl player;

    /**
     * The title id 0 goes with hasTitleBar returning false.
     */
    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is full screen and laid out under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.include_wk_sa_my_weike_play_control_layout);
        // Plays the video the intent's data names, as PlayVideoActivity plays its stream.
        player = new IjkVideoPlayer.Builder(this, (SurfaceRenderView) findViewById(R.id.render_view))
                .setDataSource(getIntent().getDataString(), null)
                .setWindow(getWindow())
                .setAutoPlay(true)
                .build();
        ((VideoController) findViewById(R.id.tool_layout)).setPlayerController(player);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // player is created in onCreate, which always runs before onResume, onPause and onDestroy,
        // so these calls never see it null.
        player.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the views do not consume drops full-screen mode. The event is still passed to
        // the default handling.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onTouchEvent(event);
    }
}
