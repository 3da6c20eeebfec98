/*
 * Called once the update notice dialog's layout is inflated. It stores the cancel and experience
 * buttons on the fragment and wires both to the fragment's shared click listener, which tells them
 * apart by view id.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class UpdateNoticeViewBinder implements PopupDialog.OnViewInflatedListener {
    final WKSAMainMineFragment fragment;

    UpdateNoticeViewBinder(WKSAMainMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewInflated(View view) {
        fragment.cancelUpdateButton = view.findViewById(R.id.btn_cancel_update_notice);
        fragment.forwardExperienceButton  = view.findViewById(R.id.btn_forward_to_experience);

        // clickListener is set by a field initializer, so it already exists when onCreateView
        // builds the dialog.
        fragment.cancelUpdateButton.setOnClickListener(fragment.clickListener);
        fragment.forwardExperienceButton.setOnClickListener(fragment.clickListener);
    }
}
