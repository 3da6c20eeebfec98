/*
 * Links the pen-width seek bar to the drawing view. Progress is held at 10 or above, and the width
 * is applied only when the user lets go of the bar.
 */
package com.bellatro.wk.record;

import android.widget.SeekBar;

class RecordSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final WKBaseRecordActivity activity;

    RecordSeekBarListener(final WKBaseRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values under 10 snap back to 10, which triggers this callback again with 10.
        if (progress < 10) {
            if (activity.penWidthSeekBar != null)
                activity.penWidthSeekBar.setProgress(10);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.drawView != null) {
            // Progress is in tenths: a final progress of 25 gives a pen width of 2.5.
            activity.drawView.setPenWidth(seekBar.getProgress() / 10.0f);
        }
    }
}
