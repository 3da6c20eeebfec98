/*
 * Handles the two buttons of the upload progress dialog, acting on the task stored in
 * activity.uploader, which must already exist. The right button closes the dialog and cancels the
 * task unless its state is 3. The left button pauses the task when its state is 1 and resumes it
 * in any other state.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.upload.UploadManager;

class WeikeUploadClickListener implements View.OnClickListener {

    final WKSAMyWeikeListActivity activity;

    WeikeUploadClickListener(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                if (activity.uploadProgressDialog != null && activity.uploadProgressDialog.isShowing()) {
                    activity.uploadProgressDialog.dismiss();
                }

                // cancel unless the task is in state 3
                if (activity.uploader.getTaskInfo().getState() != 3) {
                    UploadManager.cancel(activity.uploader);
                }
                break;
            case R.id.btn_left:
                // state 1 pauses, any other state resumes
                if (activity.uploader.getTaskInfo().getState() == 1) {
                    UploadManager.pause(activity.uploader);
                } else {
                    UploadManager.resume(activity.uploader);
                }
                break;
            default:
                break;
        }
    }
}
