/*
 * Runs once the image-source popup's layout is inflated: it stores the album, camera and cancel
 * buttons on the activity and routes their clicks to the activity's shared click listener.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_profile;

import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.widget.PopupDialog;

class ImageSourceDialogListener implements PopupDialog.OnViewInflatedListener {
  final WKSAUserProfileResetActivity activity;

  ImageSourceDialogListener(WKSAUserProfileResetActivity activity) {
    this.activity = activity;
  }

  @Override public void onViewInflated(View view) {

    activity.albumButton = view.findViewById(R.id.tv_dialog_wk_sa_select_image_album_btn);
    activity.cameraButton = view.findViewById(R.id.tv_dialog_wk_sa_select_camera_btn);
    activity.cancelButton = view.findViewById(R.id.tv_dialog_wk_sa_select_cancle_btn);

    // All three buttons share one listener, which tells them apart by view id and closes the popup
    // first.
    activity.albumButton.setOnClickListener(activity.clickListener);
    activity.cameraButton.setOnClickListener(activity.clickListener);
    activity.cancelButton.setOnClickListener(activity.clickListener);
  }
}
