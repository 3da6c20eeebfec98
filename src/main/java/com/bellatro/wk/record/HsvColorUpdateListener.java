package com.bellatro.wk.record;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * Fades the background colour linearly in HSV from startHsv to endHsv. hsvValues is reused as scratch
 * space on every frame.
 */
class HsvColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final WKBaseRecordActivity activity;
    final float[] hsvValues;

    HsvColorUpdateListener(WKBaseRecordActivity activity, final float[] hsvValues) {
        this.activity = activity;
        this.hsvValues = hsvValues;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each channel is interpolated directly. For example, hue 0 to 120 at fraction 0.25 gives
        // 30.
        hsvValues[0] = activity.startHsv[0] + (activity.endHsv[0] - activity.startHsv[0]) * animation.getAnimatedFraction();
        hsvValues[1] = activity.startHsv[1] + (activity.endHsv[1] - activity.startHsv[1]) * animation.getAnimatedFraction();
        hsvValues[2] = activity.startHsv[2] + (activity.endHsv[2] - activity.startHsv[2]) * animation.getAnimatedFraction();
        // backgroundColor is updated on every frame; only the redraw below is throttled.
        activity.backgroundColor = Color.HSVToColor(hsvValues);
        long cur = System.currentTimeMillis();
        // redraw at most every 30 ms
        synchronized (this) {
            // lastTime lives on the activity, but the lock is this listener, so it only orders
            // this listener's own frames.
            if (cur - activity.lastTime < 30) {
                return;
            } else {
                activity.lastTime = cur;
            }
        }
        if (activity.drawView != null)
            activity.drawView.refresh();
    }
}
