package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseActivity;

/**
 * 视频播放
 */

public class WKSAVideoPlayActivity extends WKSABaseActivity {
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

    /**
     * Full screen, with the layout allowed to extend over the whole screen area.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.include_wk_sa_my_weike_play_control_layout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch clears FLAG_FULLSCREEN. Nothing in this class sets it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onTouchEvent(event);
    }
}
