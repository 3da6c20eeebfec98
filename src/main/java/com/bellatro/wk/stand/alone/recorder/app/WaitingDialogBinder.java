/*
 * Inflation callback for the activity's waiting dialog. Once PopupDialog inflates its layout, it
 * looks up the message text view and stores it in the activity's package-private waitingWarmView
 * field.
 */
package com.bellatro.wk.stand.alone.recorder.app;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class WaitingDialogBinder implements PopupDialog.OnViewInflatedListener{
    final WKSABaseActivity activity;
    WaitingDialogBinder(WKSABaseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View contentView) {
        activity.waitingWarmView = contentView.findViewById(R.id.tv_dialog_wk_sa_progress_waiting_warm);
    }
}
