/*
 * Handles the add button and the two buttons of the notice dialog on the compose list screen. Add
 * starts the compose activity with request code 0. btn_left closes the dialog and deletes the item
 * at selectedIndex only when pendingAction is deleteAction. btn_right closes the dialog and sets
 * pendingAction to -1.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.content.Intent;
import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;

class ListActionClickListener implements View.OnClickListener {
    final WKSAComposeVideoHeadListActivity activity;

    ListActionClickListener(WKSAComposeVideoHeadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_compose) {
            Intent intent = new Intent(activity, WKSAComposeVideoHeadActivity.class);
            activity.startActivityForResult(intent, 0);
        } else if (id == R.id.btn_left) {
            if (activity.noticeDialog != null && activity.noticeDialog.isShowing()) {
                activity.noticeDialog.dismiss();
            }
            // Confirm deletes only when a delete is pending. Otherwise it only closes the
            // dialog.
            if (activity.pendingAction == activity.deleteAction) {
                WeikeComposeEntity item = activity.composeAdapter.getItem(activity.selectedIndex);
                // Unlike btn_right, this path does not reset pendingAction.
                activity.deleteItem(item);
            }
        } else if (id == R.id.btn_right) {
            if (activity.noticeDialog != null && activity.noticeDialog.isShowing()) {
                activity.noticeDialog.dismiss();
            }
            activity.pendingAction = -1;
        }
    }
}
