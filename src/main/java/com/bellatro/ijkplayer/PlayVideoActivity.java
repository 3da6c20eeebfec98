/*
 * Full-screen demo activity that builds an IjkVideoPlayer for a fixed remote MP4, using the native
 * engine, hardware decoding, OpenSL ES and auto-play, and hands it to the VideoController.
 * Activity lifecycle calls are forwarded to the player: onStart begins profiling, onPause pauses,
 * onResume restarts playback because autoPlay is set, and onDestroy releases the player.
 */
package com.bellatro.ijkplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.bellatro.ijkplayer.widget.RenderView;
import com.bellatro.ijkplayer.widget.SurfaceRenderView;
import com.bellatro.ijkplayer.widget.VideoController;

public class PlayVideoActivity extends AppCompatActivity {

    RenderView renderView;
    PlayerControl player;
    VideoController controller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_play_layout);

        // The cast requires the layout's view with this id to be a SurfaceRenderView.
        renderView = (SurfaceRenderView) findViewById(R.id.render_view);
        controller = findViewById(R.id.tool_layout);

        IjkVideoPlayer.Builder builder = new IjkVideoPlayer.Builder(getApplicationContext(), renderView);
        builder.setDataSource("http://v.cctv.com/flash/mp4video6/TMS/2011/01/05/cf752b1c12ce452b3040cab2f90bc265_h264818000nero_aac32-1.mp4",null);

        // Passing the window lets setBrightness take effect and lets release restore full
        // brightness.
        builder.setWindow(getWindow());
        builder.setPlayerType(IjkVideoPlayer.PLAYER_TYPE_IJK);
        builder.setAspectRatio(0);
        // An empty overlay format makes createPlayer use its numeric default.
        builder.setOverlayFormat("");
        builder.setOpenSLES(true);
        builder.setMediaCodec(true);
        builder.setMediaCodecAutoRotate(true);
        builder.setAutoPlay(true);
        builder.setMediaCodecHandleResolutionChange(true);
        builder.setUseProxy(false);
        // Playback does not start here; the player opens the video once the render view reports
        // its surface.
        player = builder.build();


        controller.setPlayerController(player);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (player != null) {
            player.startProfiling();
        }
    }
}
