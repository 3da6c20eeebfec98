/*
 * Redraws the activity's drawing view when an animator ends; start, cancel and repeat events do
 * nothing, so only the end event triggers a redraw.
 */
package com.bellatro.wk.record;

import android.animation.Animator;

class AnimationEndListener implements Animator.AnimatorListener {

    final WKBaseRecordActivity activity;

    AnimationEndListener(WKBaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.drawView != null)
            activity.drawView.refresh();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
