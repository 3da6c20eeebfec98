/*
 * Forwards a tap on one pen-color button to the activity's selectPenColor with that button's fixed
 * index.
 */
package com.bellatro.wk.record;

import android.view.View;

/**
 * Passes the index fixed at construction to selectPenColor.
 */
class PenColorClickListener implements View.OnClickListener {
    final WKBaseRecordActivity activity;
    /**
     * One listener per button, since the index never changes.
     */
    final int index;

    PenColorClickListener(final WKBaseRecordActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.selectPenColor(index);
    }
}
