package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class CarouselScrollListener extends RecyclerView.OnScrollListener {
    final WKSAComposeVideoHeadActivity activity;

    CarouselScrollListener(WKSAComposeVideoHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Children shrink and fade as they move away from the centre slot
        float sideScale = 0.8f;
        // Worked numbers with sideScale 0.8: a child centred at left == padding gets rate 1 on the
        // right-hand branch, so scale 1.0 and alpha 1. A child half past the left edge gets rate
        // 0.5, so scale 0.9 and alpha 0.75. A full width away on either side it reaches scale 0.8
        // and alpha 0.5.
        int childCount = activity.sampleViewPager.getChildCount();
        // Assumes at least one child. The first child's width sets the side padding used for every
        // child.
        int childWidth = activity.sampleViewPager.getChildAt(0).getWidth();
        int padding = (activity.sampleViewPager.getWidth() - childWidth) / 2;
        for (int i = 0; i < childCount; i++) {
            View v = recyclerView.getChildAt(i);
            if (v.getLeft() <= padding) {
                float rate;

                if (v.getLeft() >= padding - v.getWidth()) {
                    rate = (padding - v.getLeft()) * 1f / v.getWidth();
                } else {
                    rate = 1;
                }

                float scale = 1 + (sideScale - 1) * rate;
                v.setScaleY(scale);
                v.setScaleX(scale);
                v.setAlpha(1 - rate * 0.5f);
            } else {
                float rate;
                if (v.getLeft() <= recyclerView.getWidth() - padding) {
                    rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                } else {
                    rate = 0;
                }
                float scale = sideScale + (1 - sideScale) * rate;
                v.setScaleY(scale);
                v.setScaleX(scale);
                v.setAlpha(0.5f + 0.5f * rate);
            }
        }
    }

}
