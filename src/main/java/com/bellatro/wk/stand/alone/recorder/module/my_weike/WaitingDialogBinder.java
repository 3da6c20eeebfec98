/*
 * When the waiting dialog's layout is inflated, stores its hint text view in the
 * WKSAJumpRecordActivity field waitingWarmText; the field stays null until then.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.view.View;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class WaitingDialogBinder implements PopupDialog.OnViewInflatedListener{
    final WKSAJumpRecordActivity activity;
    WaitingDialogBinder(WKSAJumpRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        activity.waitingWarmText = (TextView)view.findViewById(R.id.tv_dialog_wk_sa_progress_waiting_warm);
    }

}
