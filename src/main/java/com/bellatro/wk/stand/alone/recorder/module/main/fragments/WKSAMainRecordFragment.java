/*
 * Hosts the record tab. It inflates a record button with a ripple animation and sends its clicks
 * to RecordClickListener. On each resume it picks day or night artwork, and it starts or stops the
 * ripple as the tab's visibility hint changes.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.app.WKSABaseFragment;
import com.bellatro.wk.stand.alone.recorder.utils.DaytimeUtils;
import com.bellatro.wk.stand.alone.recorder.widget.RippleBackground;

/**
 * 录像Fragment
 */

public class WKSAMainRecordFragment extends WKSABaseFragment {

    private View rootView;
    private ImageView backgroundImage;
    private RippleBackground rippleBackground;
    private ImageView recordButton;

    /**
     * Holds this fragment so the record screen is started from it.
     */
    private View.OnClickListener clickListener = new RecordClickListener(WKSAMainRecordFragment.this);

    @Override
    protected boolean hasWaitingDialog() {
        return false;
    }

    @Override
    protected boolean isWaitingCancelable() {
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wk_sa_main_record_alyout, container, false);
        backgroundImage = rootView.findViewById(R.id.iv_fragment_wk_sa_main_record_bg);
        rippleBackground = rootView.findViewById(R.id.rb_fragment_wk_sa_main_record_start_button);
        // The ripple starts as soon as the view is built. A hint that arrived before then found
        // rippleBackground null, so the animation runs until the next hint.
        rippleBackground.startRippleAnimation();
        recordButton = rootView.findViewById(R.id.iv_fragment_wk_sa_main_record_button);
        recordButton.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBackground();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (rippleBackground != null) {
            // The isRunning checks stop repeated hints with the same value from stopping or
            // restarting the animation again.
            if (!isVisibleToUser && rippleBackground.isRunning()) {
                rippleBackground.stopRippleAnimation();
            }

            if (isVisibleToUser && !rippleBackground.isRunning()) {
                rippleBackground.startRippleAnimation();
            }
        }
    }

    /**
     * 刷新微课App背景
     */
    private void refreshBackground() {
        // Needs both images, so it does nothing before onCreateView.
        if (backgroundImage == null || recordButton == null || getResources() == null) {
            return;
        }

        // The background depends on both tablet and time of day, four images in all, while the
        // button depends only on day or night.
        boolean isPad = getResources().getBoolean(R.bool.isTablet);
        if (DaytimeUtils.isDaytime()) {
            backgroundImage.setImageResource(isPad ? R.mipmap.wk_sa_main_record_day_bg_pad_icon : R.mipmap.wk_sa_main_record_day_bg_icon);
            recordButton.setImageResource(R.mipmap.wk_sa_main_record_day_start_record_icon);
        } else {
            backgroundImage.setImageResource(isPad ? R.mipmap.wk_sa_main_record_night_bg_pad_icon : R.mipmap.wk_sa_main_record_night_bg_icon);
            recordButton.setImageResource(R.mipmap.wk_sa_main_record_night_start_record_icon);
        }
    }
}
