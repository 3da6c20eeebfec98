package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;

class DialogClickListener implements View.OnClickListener {
    final WKSAMyWeikeListActivity activity;

    DialogClickListener(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The right button cancels. pendingAction is reset to noAction, so a later left click runs
        // nothing.
        if (id == R.id.btn_right) {
            if (this.activity.noticeDialog != null && this.activity.noticeDialog.isShowing()) {
                this.activity.noticeDialog.dismiss();
            }
            this.activity.pendingAction = this.activity.noAction;
        } else if (id == R.id.btn_left) {
            if (this.activity.noticeDialog != null && this.activity.noticeDialog.isShowing()) {
                this.activity.noticeDialog.dismiss();
            }
            // Only actionDelete is carried out, using the item at selectedIndex. Any other
            // pendingAction just closes the dialog.
            if (this.activity.pendingAction == this.activity.actionDelete) {
                this.activity.deleteVideo(this.activity.listAdapter.getItem(this.activity.selectedIndex));
            }
        }
    }
}
