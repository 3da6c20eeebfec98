/*
 * Handles clicks on the profile screen and in the image-source popup, choosing the action by the
 * clicked view's id. The title action checks the nickname and sends an update through the
 * activity. The album and camera buttons close the popup and start activities for results, with
 * request code 1 for the album and 0 for the camera; the activity's onActivityResult reads these
 * codes back. The clear buttons empty their fields, and the avatar area opens the popup. All state
 * it reads or writes lives on the activity.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_profile;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.record.SelectImageActivity;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;

import java.io.File;
import java.util.Calendar;

class ProfileClickListener implements View.OnClickListener {
  final WKSAUserProfileResetActivity activity;

  ProfileClickListener(WKSAUserProfileResetActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    final int resId = v.getId();
    if (resId == R.id.iv_wk_sa_title_action_click) {
      // Nothing is sent until the form exists and a profile has been loaded, because the update
      // needs the loaded user id.
      if (activity.nicknameInput == null) {
        return;
      }
      if (activity.currentProfile == null) {
        return;
      }

      // 取得昵称和电话信息,提交修改
      String newNickname = activity.nicknameInput.getText().toString();
      if (TextUtils.isEmpty(newNickname)) {
        activity.showToast(R.string.wk_sa_sign_up_input_nick_name_notice, Toast.LENGTH_SHORT);
        return;
      }

      // The phone is sent only while its row is visible. Otherwise it stays empty, which
      // updateProfile treats as leaving the number unchanged.
      String newMobile = "";
      if (activity.mobileLayout != null
          && activity.phoneInput != null
          && activity.mobileLayout.getVisibility() == View.VISIBLE) {
        newMobile = activity.phoneInput.getText().toString();
      }

      // imagePath is the last picked or captured image, or null if none was chosen; it is sent as
      // the new avatar.
      activity.updateProfile(activity.currentProfile.getUserId(), newNickname, newMobile, activity.imagePath);
    } else if (resId == R.id.tv_dialog_wk_sa_select_image_album_btn) {
      if (activity.imageSourceDialog != null && activity.imageSourceDialog.isShowing()) {
        activity.imageSourceDialog.dismiss();
      }
      // 从相册获取图片以作为头像
      Intent intentHead = new Intent(activity, SelectImageActivity.class);
      activity.startActivityForResult(intentHead, 1);
    } else if (resId == R.id.tv_dialog_wk_sa_select_camera_btn) {
      if (activity.imageSourceDialog != null && activity.imageSourceDialog.isShowing()) {
        activity.imageSourceDialog.dismiss();
      }
      // 从照相机获取图片以作为头像的时候
      File imageFile = null;
      Intent imgCaptureIntent = new Intent();
      imgCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
      imgCaptureIntent.addCategory(Intent.CATEGORY_DEFAULT);
      // The path is fixed before launch because the camera writes to it and onActivityResult reads
      // cameraImagePath. The name has one-second resolution, so two shots in the same second share a
      // file, hence the delete below.
      activity.cameraImagePath = FileUtils.getImageCacheDir(activity.getApplicationContext()) + File.separator
          + "WK-CAMERA-" + activity.timestampFormat.format(Calendar.getInstance().getTime()) + ".jpg";
      imageFile = new File(activity.cameraImagePath);
      // 如果文件存在,则删除,然后再更新
      if (imageFile.exists()) {
        //noinspection ResultOfMethodCallIgnored
        imageFile.delete();
      }

      // Before API 24 the camera gets a file URI. From API 24 on, file URIs passed to other apps
      // are rejected, so a MediaStore entry with the same path is inserted and its content URI is
      // handed over instead.
      Uri imageUri = Uri.fromFile(imageFile);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, activity.cameraImagePath);
        imageUri = activity.getApplicationContext().getContentResolver()
            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
      }
      imgCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      activity.startActivityForResult(imgCaptureIntent, 0);
    } else if (resId == R.id.tv_dialog_wk_sa_select_cancle_btn) {
      if (activity.imageSourceDialog != null && activity.imageSourceDialog.isShowing()) {
        activity.imageSourceDialog.dismiss();
      }
    } else if (resId == R.id.iv_wk_sa_user_profile_nickname_delete_btn) {
      // 清空昵称
      if (activity.nicknameInput == null) {
        return;
      }

      activity.nicknameInput.setText(null);
    } else if (resId == R.id.iv_wk_sa_user_profile_phone_delete_btn) {
      // 清空手机号
      if (activity.phoneInput == null) {
        return;
      }

      activity.phoneInput.setText(null);
    } else if (resId == R.id.fl_wk_sa_user_profile_headicon_layout) {
      // The popup is shown only when it is not already open, so repeated taps do not stack it.
      if (activity.imageSourceDialog != null && !activity.imageSourceDialog.isShowing()) {
        activity.imageSourceDialog.show();
      }
    }
  }
}
