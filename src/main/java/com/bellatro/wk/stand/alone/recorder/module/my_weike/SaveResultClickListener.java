/*
 * Handles the two choices on the record screen's save-result dialog. One opens the video list
 * screen and finishes the record screen. The other closes the dialog and calls resetRecordState so
 * the user can record again.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.content.Intent;
import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;

class SaveResultClickListener implements View.OnClickListener {
    final WKSAJumpRecordActivity activity;

    SaveResultClickListener(WKSAJumpRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_dialog_wk_sa_my_weike_save_result_forward_to_weike_list) {
            // Each branch closes the dialog itself, and only when it is showing, before acting.
            if (this.activity.saveResultDialog != null && this.activity.saveResultDialog.isShowing()) {
                this.activity.saveResultDialog.dismiss();
            }
            // The list screen is started before finish, so it takes the record screen's place.
            this.activity.startActivity(new Intent(this.activity, WKSAMyWeikeListActivity.class));
            this.activity.finish();
        } else if (id == R.id.tv_dialog_wk_sa_my_weike_save_result_re_record_txt) {
            if (this.activity.saveResultDialog != null && this.activity.saveResultDialog.isShowing()) {
                this.activity.saveResultDialog.dismiss();
            }
            this.activity.resetRecordState();
        }
    }
}
