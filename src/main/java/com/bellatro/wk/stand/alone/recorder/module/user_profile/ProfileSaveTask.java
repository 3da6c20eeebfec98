/*
 * Writes an accepted profile to the local database on the activity's single-thread executor. If
 * another stored user with a different user id already holds the same phone number, that user is
 * deleted first, so the number ends up on a single row. Then the profile is updated and a
 * broadcast is sent.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_profile;

import android.content.Intent;
import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;

class ProfileSaveTask implements Runnable {
  final WKSAUserProfileResetActivity activity;
  final UserEntity profile;

  ProfileSaveTask(WKSAUserProfileResetActivity activity, UserEntity profile) {
    this.activity = activity;
    this.profile = profile;
  }

  @Override public void run() {
    if (profile == null) {
      return;
    }
    String phone = profile.getPhone();
    if (!TextUtils.isEmpty(phone)) {
      UserEntity hasPhoneUser = DbManager.getInstance(activity.getApplicationContext()).queryByPhone(phone);
      if (hasPhoneUser != null && !hasPhoneUser.getUserId().equals(profile.getUserId())) {
        DbManager.getInstance(activity.getApplicationContext()).deleteUser(hasPhoneUser);
      }
    }
    DbManager.getInstance(activity).updateUser(profile);

    Intent intent = new Intent();
    activity.sendBroadcast(intent);
  }
}
