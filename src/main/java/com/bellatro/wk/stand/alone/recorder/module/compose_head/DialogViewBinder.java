package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

/**
 * When the progress dialog inflates, this binds its two text views. ComposeProgressTask later
 * writes the percentage into percentView.
 */
class DialogViewBinder implements PopupDialog.OnViewInflatedListener {
    final WKSAComposeVideoHeadActivity activity;

    DialogViewBinder(WKSAComposeVideoHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View dialogView) {
        activity.titleView = (TextView) dialogView.findViewById(R.id.tv_dialog_wk_sa_progress_waiting_warm);
        activity.percentView = (TextView) dialogView.findViewById(R.id.tv_dialog_wk_sa_progress_percent);
    }
}
