/*
 * Loads the saved profile off the main thread. A preference value is used as the user id for a
 * database lookup. A found user becomes the activity's current profile, and then MSG_LOAD_PROFILE
 * is posted so the handler fills the form.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_profile;

import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;
import com.bellatro.wk.stand.alone.recorder.utils.PreferenceUtils;

class CachedProfileLoader implements Runnable {
  final WKSAUserProfileResetActivity activity;

  CachedProfileLoader(WKSAUserProfileResetActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    String userName = PreferenceUtils.getString(activity,
        "weike_index_preference",
        "weike_index_2",
        null);
    if (!TextUtils.isEmpty(userName)) {
      // 从数据库中加载用户信息
      DbManager dbManager = DbManager.getInstance(activity);
      UserEntity user = dbManager.queryByUserId(userName);
      // A missing key or missing row posts nothing, so the form stays as laid out.
      if (user != null) {
        activity.currentProfile = user;
        activity.mHandler.sendEmptyMessage(WKSAUserProfileResetActivity.MSG_LOAD_PROFILE);
      }
    }
  }
}
