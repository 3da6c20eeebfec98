/*
 * Posted by ThumbnailSaveRunnable once the video is stored. It swaps the waiting dialog for the
 * save-result dialog and fills in the success and save-path texts.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.text.Html;

import com.bellatro.wk.stand.alone.recorder.R;

class SaveSuccessNoticeRunnable implements Runnable {
    final ThumbnailSaveRunnable saveTask;

    SaveSuccessNoticeRunnable(ThumbnailSaveRunnable saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        this.saveTask.activity.dismissWaitingDialog();
        // show is skipped when the dialog is already up.
        if (this.saveTask.activity.saveResultDialog != null && !this.saveTask.activity.saveResultDialog.isShowing()) {
            this.saveTask.activity.saveResultDialog.show();
        }
        if (this.saveTask.activity.saveResultText != null) {
            this.saveTask.activity.saveResultText.setText(R.string.wk_sa_my_weike_save_success_notice);
        }
        if (this.saveTask.activity.saveResultWarmText != null) {
            // The path note is built as HTML so the note text and the album name get different
            // colours, the note in grey and the album name in blue.
            this.saveTask.activity.saveResultWarmText.setText(Html.fromHtml("<font color=\"#999999\">" + this.saveTask.activity.getResources().getString(R.string.wk_sa_my_weike_save_path_notice) + "</font><font color=\"#1e8dde\">" + this.saveTask.activity.getResources().getString(R.string.wk_sa_phone_album) + "</font>"));
        }
    }
}
