/*
 * Keeps the two bottom tabs of the main screen in step with the pager: when page 0 or 1 becomes
 * selected, the matching tab gets its chosen icon and blue text and the other tab its unchosen
 * icon and grey text. It works on the activity's package-private views and Resources, and each tab
 * update is skipped while that tab view or Resources is still null; any other page index changes
 * nothing.
 */
package com.bellatro.wk.stand.alone.recorder.module.main;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final WKSAMainActivity activity;

    MainPageChangeListener(WKSAMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress is not used; only the final selection changes the tabs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            if (null != activity.recordTab && null != activity.mResources) {
                // The icon is passed as the top drawable, placing it above the tab label at its
                // own intrinsic size.
                activity.recordTab.setCompoundDrawablesWithIntrinsicBounds(null, activity.mResources
                        .getDrawable(R.mipmap.wk_sa_main_record_choosed_icon), null, null);
                activity.recordTab.setTextColor(activity.mResources.getColor(R.color.color_2299ee));
            }
            if (null != activity.mineTab && null != activity.mResources) {
                activity.mineTab.setCompoundDrawablesWithIntrinsicBounds(null, activity.mResources
                        .getDrawable(R.mipmap.wk_sa_main_mine_unchoosed_icon), null, null);
                activity.mineTab.setTextColor(activity.mResources.getColor(R.color.color_a0a0a0));
            }
        } else if (position == 1) {
            if (null != activity.recordTab && null != activity.mResources) {
                activity.recordTab.setCompoundDrawablesWithIntrinsicBounds(null, activity.mResources
                        .getDrawable(R.mipmap.wk_sa_main_record_unchoosed_icon), null, null);
                activity.recordTab.setTextColor(activity.mResources.getColor(R.color.color_a0a0a0));
            }
            if (null != activity.mineTab && null != activity.mResources) {
                activity.mineTab.setCompoundDrawablesWithIntrinsicBounds(null, activity.mResources
                        .getDrawable(R.mipmap.wk_sa_main_mine_choosed_icon), null, null);
                activity.mineTab.setTextColor(activity.mResources.getColor(R.color.color_2299ee));
            }
        }
    }

    /**
     * Drag and settle states need no handling here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
