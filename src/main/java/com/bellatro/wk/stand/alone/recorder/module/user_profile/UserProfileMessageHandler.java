/*
 * Runs for each message posted to the activity's handler and applies the results of the background
 * load and of the network update to the screen. Each code is first offered to handleErrorCode.
 * Only codes that method leaves unhandled reach the switch, and every path reports the message as
 * handled.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_profile;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.utils.ImageLoader;

class UserProfileMessageHandler implements Handler.Callback {
  final WKSAUserProfileResetActivity activity;

  UserProfileMessageHandler(WKSAUserProfileResetActivity activity) {
    this.activity = activity;
  }

  @Override public boolean handleMessage(Message msg) {
    final int what = msg.what;
    boolean handled = activity.handleErrorCode(what);
    if (handled) {
      return handled;
    }

    switch (what) {
      case WKSAUserProfileResetActivity.MSG_LOAD_PROFILE: {
        if (activity.currentProfile == null) {
          break;
        }

        // 恢复上次修改内容
        String nickname = activity.currentProfile.getName();
        if (!TextUtils.isEmpty(nickname) && activity.nicknameInput != null) {
          activity.nicknameInput.setText(nickname);
        } else {
          activity.nicknameInput.setText(R.string.wk_sa_default_name_notice);
        }
        // Moves the cursor after the last character so that typing appends.
        activity.nicknameInput.setSelection(activity.nicknameInput.getText().length());

        String phone = activity.currentProfile.getPhone();
        // The phone row is shown only when a number is stored on an account that is not a phone
        // account. Otherwise the row is hidden, and ProfileClickListener then sends an empty
        // phone.
        if (!TextUtils.isEmpty(phone)
            && activity.phoneInput != null
            && !activity.currentProfile.isPhoneAccount()) {
          activity.phoneInput.setText(phone);
          if (activity.mobileLayout != null) {
            activity.mobileLayout.setVisibility(View.VISIBLE);
          }
        } else {
          if (activity.mobileLayout != null) {
            activity.mobileLayout.setVisibility(View.GONE);
          }
        }

        String headIcon = activity.currentProfile.getHeadIcon();
        // With no stored avatar the view keeps its layout image; a failed load falls back to the
        // default icon.
        if (!TextUtils.isEmpty(headIcon) && activity.headIconView != null) {
          ImageLoader.getInstance(activity)
              .loadImage(headIcon, activity.headIconView, R.mipmap.wk_sa_main_mine_my_head_default_icon);
        }
        break;
      }
      case WKSAUserProfileResetActivity.MSG_UPDATE_FAILED_WITH_MESSAGE: {
        // The waiting dialog opened by updateProfile is closed in each of the three update
        // outcomes below.
        activity.dismissWaitingDialog();
        // msg.obj holds the server's error text, or is null when the server answered "success":
        // false.
        String resMessage = (String) msg.obj;
        if (!TextUtils.isEmpty(resMessage)) {
          activity.showToast(resMessage, Toast.LENGTH_LONG);
          return true;
        } else {
          activity.showToast(R.string.wk_sa_user_profile_update_fail_notice, Toast.LENGTH_LONG);
          break;
        }
      }
      case WKSAUserProfileResetActivity.MSG_UPDATE_SUCCESS: {
        activity.dismissWaitingDialog();

        activity.showToast(R.string.wk_sa_user_profile_update_success_notice, Toast.LENGTH_LONG);
        // Persisted only after the server accepted the change. profileUpdated then makes finish
        // report RESULT_OK.
        activity.saveProfileAsync(activity.currentProfile);

        activity.profileUpdated = true;
        return true;
      }
      case WKSAUserProfileResetActivity.MSG_UNKNOWN_FAILURE: {
        activity.dismissWaitingDialog();
        activity.showToast(R.string.wk_sa_user_profile_update_fail_unknow_notice, Toast.LENGTH_LONG);
        break;
      }
    }
    // Codes with no case here also end up reported as handled.
    return true;
  }
}
