/*
 * Called once the edit dialog's layout is inflated. It looks up each form view by id and stores it
 * in an activity field that EditFormClickListener later reads. It then routes clicks on the cover
 * row, both clear icons and both buttons to the activity's dialogClickListener. Until this runs
 * those fields are unset, which is why the click listener null-checks titleInput and authorInput.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class EditFormViewInitializer implements PopupDialog.OnViewInflatedListener {
    final WKSAComposeVideoHeadListActivity activity;

    EditFormViewInitializer(WKSAComposeVideoHeadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        activity.dialogTitle = (TextView) view.findViewById(R.id.tv_video_title);
        activity.titleInput = (EditText) view.findViewById(R.id.et_video_title);
        activity.coverContainer = view.findViewById(R.id.ll_video_cover);
        activity.coverImage = (ImageView) view.findViewById(R.id.iv_video_cover);
        activity.titleClearIcon = (ImageView) view.findViewById(R.id.iv_title_del);
        activity.authorClearIcon = (ImageView) view.findViewById(R.id.iv_author_del);
        activity.authorInput = (EditText) view.findViewById(R.id.et_video_author);
        activity.descriptionInput = (EditText) view.findViewById(R.id.et_video_description);
        activity.confirmButton = (Button) view.findViewById(R.id.btn_video_left);
        activity.cancelButton = (Button) view.findViewById(R.id.btn_video_right);
        // Each id must exist in the layout, or setOnClickListener throws a NullPointerException.
        // If dialogClickListener is still null here, these views get no handler and clicks do
        // nothing.
        activity.coverContainer.setOnClickListener(activity.dialogClickListener);
        activity.titleClearIcon.setOnClickListener(activity.dialogClickListener);
        activity.authorClearIcon.setOnClickListener(activity.dialogClickListener);
        activity.confirmButton.setOnClickListener(activity.dialogClickListener);
        activity.cancelButton.setOnClickListener(activity.dialogClickListener);
    }
}
