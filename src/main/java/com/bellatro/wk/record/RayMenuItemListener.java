package com.bellatro.wk.record;

import android.view.View;

import com.bellatro.wk.record.widget.RayMenu;

/**
 * index picks the action and the hint icon actionIcons[index], so it must be a valid index into
 * that array.
 */
class RayMenuItemListener implements View.OnClickListener {
    final WKBaseRecordActivity activity;
    final RayMenu menu;
    final int index;

    RayMenuItemListener(final WKBaseRecordActivity activity, int index, RayMenu menu) {
        this.activity = activity;
        this.index = index;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // 1 is eraser, 2 is drag, 3 is image mode, and any other value is pen.
        switch (index) {
            case 1:
                activity.drawView.setEraserAction();
                activity.hideImageToolbar();
                break;

            case 2:
                activity.drawView.setDragAction();
                activity.hideImageToolbar();
                break;

            case 3:
                // Image mode pauses an active recording first. Unlike the other actions, it leaves
                // the image toolbar as is.
                if (activity.mp4Recorder != null && activity.mp4Recorder.isEncoding() && !activity.mp4Recorder.isPaused()) {
                    activity.mp4Recorder.pause();
                }

                activity.drawView.setImageAction();
                break;

            default:
                activity.drawView.setPenAction();
                activity.hideImageToolbar();
                break;
        }

        menu.setHintView(activity.actionIcons[index]);
    }
}
