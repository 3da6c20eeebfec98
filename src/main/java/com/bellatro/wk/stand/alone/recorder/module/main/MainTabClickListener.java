/*
 * Switches the main pager when a bottom tab layout is tapped: record goes to page 0 and mine to
 * page 1, with smooth scrolling. The call is skipped when that page is already shown or the pager
 * is unset; tab colours then follow from the page-change listener.
 */
package com.bellatro.wk.stand.alone.recorder.module.main;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;

class MainTabClickListener implements View.OnClickListener {
    final WKSAMainActivity activity;

    MainTabClickListener(WKSAMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wk_sa_main_record_tap_layout) {
            if (null != activity.pager) {
                if (activity.pager.getCurrentItem() != 0) {
                    activity.pager.setCurrentItem(0, true);
                }
            }
        } else if (id == R.id.tv_wk_sa_main_mine_tap_layout) {
            if (null != activity.pager) {
                if (activity.pager.getCurrentItem() != 1) {
                    activity.pager.setCurrentItem(1, true);
                }
            }
        }
    }
}
