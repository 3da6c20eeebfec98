/*
 * Handles clicks in the video edit dialog of the list activity, reading and writing the activity's
 * shared fields directly. The left button acts on the video at activity.selectedIndex according to
 * activity.pendingAction: it either starts an upload of that video's local file or saves the
 * edited title, author, description and picked cover. The right button closes the dialog and
 * resets pendingAction and pickedImagePath. The two delete icons clear their text fields, and the
 * cover area opens SelectImageActivity. pickedImagePath is read only on save, and it is cleared on
 * both save and cancel.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.record.SelectImageActivity;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;
import com.bellatro.wk.stand.alone.recorder.upload.UploadManager;
import com.bellatro.wk.stand.alone.recorder.upload.UploadTask;

class WeikeEditClickListener implements View.OnClickListener {

    final WKSAMyWeikeListActivity activity;

    WeikeEditClickListener(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_video_left) {
            WeikeVideoEntity video = activity.listAdapter.getItem(activity.selectedIndex);
            // When the adapter returns no video for selectedIndex, the dialog is closed and
            // neither upload nor save runs.
            if (video == null) {
                if (activity.videoEditDialog != null && activity.videoEditDialog.isShowing()) {
                    activity.videoEditDialog.dismiss();
                }
                return;
            }

            // 18: upload the selected video
            if (activity.pendingAction == activity.actionUpload) {
                if (activity.uploadProgressDialog != null && !activity.uploadProgressDialog.isShowing()) {
                    activity.uploadProgressDialog.show();
                }

                // An exception from building or starting the upload task fails the upload:
                // uploadFailCode closes the progress dialog, whose buttons need a task.
                try {
                    // The task is kept on the activity because WeikeUploadClickListener pauses,
                    // resumes and cancels it through activity.uploader, and uploadResultListener
                    // receives its results.
                    activity.uploader = new UploadTask.Builder(video.getLocalPath(), "https://api.service.example/phone/upload/file")
                            .build();
                    activity.uploader.setListener(activity.uploadResultListener);
                    UploadManager.start(activity.uploader);
                } catch (Exception e) {
                    activity.mHandler.sendEmptyMessage(WKSAMyWeikeListActivity.uploadFailCode);
                }
            }

            // 17: save the edited details
            if (activity.pendingAction == activity.actionEdit) {
                // please input title
                String title = activity.titleEdit.getText().toString();
                // Fields are checked in order: title, then author, then description. A failed
                // check returns with the dialog still open, and values already set stay on the
                // video only in memory. For example, with a title but no author, the new title is
                // set but is neither shown nor persisted.
                if (TextUtils.isEmpty(title)) {
                    activity.showToast(R.string.wk_sa_please_input_title, Toast.LENGTH_SHORT);
                    return;
                }
                video.setTitle(title);

                // please input author
                String author = activity.authorEdit.getText().toString();
                if (TextUtils.isEmpty(author)) {
                    activity.showToast(R.string.wk_sa_please_input_author, Toast.LENGTH_SHORT);
                    return;
                }
                video.setAuthor(author);

                // please input description
                String description = activity.descriptionEdit.getText().toString();
                if (TextUtils.isEmpty(description)) {
                    activity.showToast(R.string.wk_sa_please_input_description, Toast.LENGTH_SHORT);
                    return;
                }
                video.setDescription(description);

                // Without a newly picked image, the video keeps its existing thumbnail path.
                if (!TextUtils.isEmpty(activity.pickedImagePath)) {
                    video.setVideoThumbPath(activity.pickedImagePath);
                }

                // The row is redrawn from the changed entity first, and then the same entity is
                // handed to weikeFileHelper to be stored.
                activity.listAdapter.notifyItemChanged(activity.selectedIndex);
                activity.weikeFileHelper.updateVideo(video);
                // The picked cover belongs to this save: drop it, as Cancel does.
                activity.pickedImagePath = null;
            }

            // Both the upload and the save path end here, so a successful action always closes the
            // dialog.
            if (activity.videoEditDialog != null && activity.videoEditDialog.isShowing()) {
                activity.videoEditDialog.dismiss();
            }
        } else if (id == R.id.btn_video_right) {
            if (activity.videoEditDialog != null && activity.videoEditDialog.isShowing()) {
                activity.videoEditDialog.dismiss();
            }

            // Resetting to noAction means a later left click reaches neither the upload branch nor
            // the save branch until pendingAction is set again.
            activity.pendingAction = activity.noAction;
            activity.pickedImagePath = null;
        } else if (id == R.id.iv_author_del) {
            if (activity.authorEdit == null) {
                return;
            }
            // Passing null to setText empties the field.
            activity.authorEdit.setText(null);
        } else if (id == R.id.iv_title_del) {
            if (activity.titleEdit == null) {
                return;
            }
            activity.titleEdit.setText(null);
        } else if (id == R.id.ll_video_cover) {
            // The picker's result comes back to the activity under request code 0x01.
            Intent i = new Intent(activity, SelectImageActivity.class);
            activity.startActivityForResult(i, 0x01);
        }
    }
}
