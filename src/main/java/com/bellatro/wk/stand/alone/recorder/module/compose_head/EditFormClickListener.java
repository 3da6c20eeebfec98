/*
 * Handles clicks inside the edit-compose dialog, keyed by view id. The cover row opens the image
 * picker, and the clear icons empty the title or author field. Confirm saves the form into the
 * item at selectedIndex only when pendingAction equals editAction, and cancel closes the dialog
 * and resets pendingAction and imagePath. It reads the dialog view fields that
 * EditFormViewInitializer fills, so clicks only work once that layout is inflated.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.record.SelectImageActivity;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.entity.WeikeComposeEntity;

class EditFormClickListener implements View.OnClickListener {
    final WKSAComposeVideoHeadListActivity activity;

    EditFormClickListener(WKSAComposeVideoHeadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_video_cover) {
            Intent intent = new Intent(activity, SelectImageActivity.class);
            // Request code 1 separates this picker result from the compose screen, which
            // ListActionClickListener starts with code 0.
            activity.startActivityForResult(intent, 1);
        } else if (id == R.id.iv_title_del) {
            if (activity.titleInput == null) {
                return;
            }
            activity.titleInput.setText(null);
        } else if (id == R.id.iv_author_del) {
            if (activity.authorInput == null) {
                return;
            }
            activity.authorInput.setText(null);
        } else if (id == R.id.btn_video_left) {
            WeikeComposeEntity item = activity.composeAdapter.getItem(activity.selectedIndex);
            // When no item is found at selectedIndex, the dialog is closed and nothing is saved.
            if (item == null) {
                if (activity.editDialog != null && activity.editDialog.isShowing()) {
                    activity.editDialog.dismiss();
                }
                return;
            }
            // Edit mode: validate the form and save it into the selected item
            if (activity.pendingAction == activity.editAction) {
                // Fields are checked in order: title, author, description. The first empty one
                // shows its toast and returns, leaving the dialog open. Earlier valid fields are
                // already set on the in-memory item; for example, a valid title with an empty
                // author changes the item's title without persisting it.
                String title = activity.titleInput.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    activity.showToast(R.string.wk_sa_please_input_title, Toast.LENGTH_SHORT);
                    return;
                }
                item.setTitle(title);
                String author = activity.authorInput.getText().toString();
                if (TextUtils.isEmpty(author)) {
                    activity.showToast(R.string.wk_sa_please_input_author, Toast.LENGTH_SHORT);
                    return;
                }
                item.setAuthor(author);
                String description = activity.descriptionInput.getText().toString();
                if (TextUtils.isEmpty(description)) {
                    activity.showToast(R.string.wk_sa_please_input_description, Toast.LENGTH_SHORT);
                    return;
                }
                item.setDescription(description);
                // The cover changes only when a new image path was picked; otherwise the existing
                // thumbnail path stays.
                if (!TextUtils.isEmpty(activity.imagePath)) {
                    item.setVideoThumbPath(activity.imagePath);
                }
                activity.composeAdapter.notifyItemChanged(activity.selectedIndex);
                activity.weikeStore.updateCompose(item);
            }
            // For any pendingAction other than editAction, confirm only closes the dialog.
            if (activity.editDialog != null && activity.editDialog.isShowing()) {
                activity.editDialog.dismiss();
            }
        } else if (id == R.id.btn_video_right) {
            if (activity.editDialog != null && activity.editDialog.isShowing()) {
                activity.editDialog.dismiss();
            }
            // Only cancel clears pendingAction and imagePath; the confirm path leaves both as they
            // were.
            activity.pendingAction = -1;
            activity.imagePath = null;
        }
    }
}
