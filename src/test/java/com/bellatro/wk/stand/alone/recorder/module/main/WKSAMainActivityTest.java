/*
 * Starts WKSAMainActivity and idles the main looper after every action, so posted work has run
 * before each check. The first test switches pages by tapping the mine tab and by setting the
 * pager back to 0. It compares both tabs' text colours with the resolved blue and grey values,
 * then checks the record button's target by class name. The second test runs with the sw600dp
 * qualifier and expects the pad background that matches DaytimeUtils at the time the test runs.
 */
package com.bellatro.wk.stand.alone.recorder.module.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.DaytimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The two tabs switch the pager, the pager's moves restyle the tabs, the ripple button opens the record screen. */
@RunWith(RobolectricTestRunner.class)
public class WKSAMainActivityTest {

    private WKSAMainActivity start() {
        WKSAMainActivity activity = Robolectric.setupActivity(WKSAMainActivity.class);
        // Runs work the activity posted during setup, so the pager and tabs are settled before the
        // test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tabsAndSwipesSwitchPagesAndRecordButtonOpensRecordScreen() {
        WKSAMainActivity activity = start();
        // Colours are read from resources, so the checks follow whatever values those colour
        // entries hold.
        int blue = activity.getResources().getColor(R.color.color_2299ee);
        int grey = activity.getResources().getColor(R.color.color_a0a0a0);

        activity.findViewById(R.id.tv_wk_sa_main_mine_tap_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(blue, activity.mineTab.getCurrentTextColor());
        assertEquals(grey, activity.recordTab.getCurrentTextColor());

        // Setting the item with setCurrentItem goes through the same page-change path as a swipe,
        // so it restyles the tabs too.
        activity.pager.setCurrentItem(0); // what a swipe back ends in
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(blue, activity.recordTab.getCurrentTextColor());
        assertEquals(grey, activity.mineTab.getCurrentTextColor());

        activity.findViewById(R.id.iv_fragment_wk_sa_main_record_button).performClick();
        // The target is compared as a name string, so the test needs no reference to that activity
        // class.
        assertEquals("com.bellatro.wk.stand.alone.recorder.module.my_weike.WKSAJumpRecordActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padShowsPadBackground() {
        WKSAMainActivity activity = start();
        ImageView bg = activity.findViewById(R.id.iv_fragment_wk_sa_main_record_bg);
        // The expected image is chosen with the same DaytimeUtils check, so the test passes in the
        // day and at night.
        int expected = DaytimeUtils.isDaytime() ? R.mipmap.wk_sa_main_record_day_bg_pad_icon
                : R.mipmap.wk_sa_main_record_night_bg_pad_icon;
        // getCreatedFromResId shows which resource the ImageView's drawable was loaded from.
        assertEquals(expected, shadowOf(bg.getDrawable()).getCreatedFromResId());
    }
}
