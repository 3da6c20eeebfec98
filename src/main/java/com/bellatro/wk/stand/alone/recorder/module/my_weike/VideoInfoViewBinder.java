/*
 * Once the video info popup is inflated, stores its title text, text inputs, cover picker and
 * image, clear icons and buttons on the activity. The cover picker, both clear icons and both
 * buttons send their clicks to the same editClickListener, which must tell them apart by view id.
 * The text inputs and the cover image get no listener here.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class VideoInfoViewBinder implements PopupDialog.OnViewInflatedListener {
    final WKSAMyWeikeListActivity activity;

    VideoInfoViewBinder(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewInflated(View view) {
        this.activity.videoEditTitle = (TextView) view.findViewById(R.id.tv_video_title);
        this.activity.titleEdit = (EditText) view.findViewById(R.id.et_video_title);
        this.activity.coverPickView = view.findViewById(R.id.ll_video_cover);
        this.activity.coverImage = (ImageView) view.findViewById(R.id.iv_video_cover);
        // titleClearIcon is iv_title_del, authorClearIcon is iv_author_del, authorEdit is
        // et_video_author and descriptionEdit is et_video_description.
        this.activity.titleClearIcon = (ImageView) view.findViewById(R.id.iv_title_del);
        this.activity.authorClearIcon = (ImageView) view.findViewById(R.id.iv_author_del);
        this.activity.authorEdit = (EditText) view.findViewById(R.id.et_video_author);
        this.activity.descriptionEdit = (EditText) view.findViewById(R.id.et_video_description);
        this.activity.confirmButton = (Button) view.findViewById(R.id.btn_video_left);
        this.activity.cancelButton = (Button) view.findViewById(R.id.btn_video_right);
        // editClickListener is read at bind time, so it must be assigned before the popup
        // inflates; assigning it later does not reach these views.
        this.activity.coverPickView.setOnClickListener(this.activity.editClickListener);
        this.activity.titleClearIcon.setOnClickListener(this.activity.editClickListener);
        this.activity.authorClearIcon.setOnClickListener(this.activity.editClickListener);
        this.activity.confirmButton.setOnClickListener(this.activity.editClickListener);
        this.activity.cancelButton.setOnClickListener(this.activity.editClickListener);
    }
}
