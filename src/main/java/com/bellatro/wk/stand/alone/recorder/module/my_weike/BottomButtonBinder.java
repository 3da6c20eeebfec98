/*
 * Once the upload popup's layout is inflated, stores its progress bar and two buttons on the
 * activity, and routes clicks on both buttons to the activity's actionClickListener.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class BottomButtonBinder implements PopupDialog.OnViewInflatedListener {
    final WKSAMyWeikeListActivity activity;

    BottomButtonBinder(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        // UploadProgressRunnable uses uploadProgress without a null check, so this binding must
        // happen before any upload progress is posted.
        this.activity.uploadProgress = (ProgressBar) view.findViewById(R.id.pb_upload);
        this.activity.retryButton = (Button) view.findViewById(R.id.btn_left);
        this.activity.dismissButton = (Button) view.findViewById(R.id.btn_right);
        // actionClickListener is read at bind time, so it must be assigned before the popup
        // inflates.
        this.activity.retryButton.setOnClickListener(this.activity.actionClickListener);
        this.activity.dismissButton.setOnClickListener(this.activity.actionClickListener);
    }
}
