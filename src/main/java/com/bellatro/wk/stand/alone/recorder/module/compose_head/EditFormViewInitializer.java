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

    /**
     * Field names do not follow the layout ids. previewImage and thumbImage are the title and
     * author clear icons, descInput holds the author, and tagInput holds the description.
     */
    @Override
    public void onViewInflated(View view) {
        activity.dialogTitle = (TextView) view.findViewById(R.id.tv_video_title);
        activity.titleInput = (EditText) view.findViewById(R.id.et_video_title);
        activity.loadingView = view.findViewById(R.id.ll_video_cover);
        activity.coverImage = (ImageView) view.findViewById(R.id.iv_video_cover);
        activity.previewImage = (ImageView) view.findViewById(R.id.iv_title_del);
        activity.thumbImage = (ImageView) view.findViewById(R.id.iv_author_del);
        activity.descInput = (EditText) view.findViewById(R.id.et_video_author);
        activity.tagInput = (EditText) view.findViewById(R.id.et_video_description);
        activity.confirmButton = (Button) view.findViewById(R.id.btn_video_left);
        activity.uploadButton = (Button) view.findViewById(R.id.btn_video_right);
        // All five clickable views share dialogClickListener, which dispatches on the view id.
        activity.loadingView.setOnClickListener(activity.dialogClickListener);
        activity.previewImage.setOnClickListener(activity.dialogClickListener);
        activity.thumbImage.setOnClickListener(activity.dialogClickListener);
        activity.confirmButton.setOnClickListener(activity.dialogClickListener);
        activity.uploadButton.setOnClickListener(activity.dialogClickListener);
    }
}
