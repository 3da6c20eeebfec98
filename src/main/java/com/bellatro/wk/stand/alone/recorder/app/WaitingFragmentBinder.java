/*
 * Inflation callback for the fragment's waiting dialog. Once PopupDialog inflates its layout, it
 * looks up the message text view and stores it in the fragment's package-private waitingWarmView
 * field.
 */
package com.bellatro.wk.stand.alone.recorder.app;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class WaitingFragmentBinder implements PopupDialog.OnViewInflatedListener {
    final WKSABaseFragment fragment;
    WaitingFragmentBinder(WKSABaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewInflated(View contentView) {
        fragment.waitingWarmView = contentView.findViewById(R.id.tv_dialog_wk_sa_progress_waiting_warm);
    }
}
