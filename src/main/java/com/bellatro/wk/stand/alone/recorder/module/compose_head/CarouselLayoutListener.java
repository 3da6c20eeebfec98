/*
 * Scales the sample carousel's neighbouring pages to 0.8 after every layout pass, so they start at
 * the size the scroll formula gives a page one full width from the centre. Which children count as
 * neighbours depends on how many children the pager has.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.view.View;

class CarouselLayoutListener implements View.OnLayoutChangeListener {
    final WKSAComposeVideoHeadActivity activity;

    CarouselLayoutListener(WKSAComposeVideoHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        float sideScale = 0.8f;
        // With one or two children only index 1 is shrunk and index 0 stays full size; a lone
        // child hits the null check and returns with nothing scaled.
        if (activity.sampleViewPager.getChildCount() < 3) {
            if (activity.sampleViewPager.getChildAt(1) == null) {
                return;
            }

            View v = activity.sampleViewPager.getChildAt(1);
            v.setScaleY(sideScale);
            v.setScaleX(sideScale);

        } else {
            // With three or more, indexes 0 and 2 are shrunk and index 1, the middle, keeps its
            // scale.
            if (activity.sampleViewPager.getChildAt(0) != null) {
                View v = activity.sampleViewPager.getChildAt(0);
                v.setScaleY(sideScale);
                v.setScaleX(sideScale);
            }

            if (activity.sampleViewPager.getChildAt(2) == null) {
                return;
            }

            View v = activity.sampleViewPager.getChildAt(2);
            v.setScaleY(sideScale);
            v.setScaleX(sideScale);
        }

    }
}
