/*
 * Runs when the notice dialog's layout is inflated. It keeps the dialog's title, warning text and
 * two buttons in activity fields and sends both buttons' clicks to actionClickListener, where
 * btn_left confirms and btn_right cancels.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class ListHeadViewInitializer implements PopupDialog.OnViewInflatedListener {
    final WKSAComposeVideoHeadListActivity activity;

    ListHeadViewInitializer(WKSAComposeVideoHeadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        activity.titleView = (TextView) view.findViewById(R.id.tv_title);
        activity.warmTextView = (TextView) view.findViewById(R.id.tv_warm_text);
        activity.leftButton = view.findViewById(R.id.btn_left);
        activity.rightButton = view.findViewById(R.id.btn_right);
        // Both ids must exist in the layout, or this call throws a NullPointerException.
        activity.leftButton.setOnClickListener(activity.actionClickListener);
        activity.rightButton.setOnClickListener(activity.actionClickListener);
    }
}
