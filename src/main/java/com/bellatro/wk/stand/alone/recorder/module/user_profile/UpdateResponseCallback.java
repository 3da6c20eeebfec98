/*
 * Receives the OkHttp result of a profile update and turns it into a message on the activity's
 * handler, so the screen reacts on the handler's thread. ResponseParser splits the raw body into a
 * token and a JSON body before the JSON is read.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_profile;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

class UpdateResponseCallback implements Callback {
  final WKSAUserProfileResetActivity activity;

  UpdateResponseCallback(WKSAUserProfileResetActivity activity) {
    this.activity = activity;
  }

  @Override public void onFailure(Call call, IOException e) {
    if (activity.mHandler == null) {
      return;
    }
    activity.mHandler.sendEmptyMessage(WKSAUserProfileResetActivity.MSG_NETWORK_FAILURE);
  }

  @Override public void onResponse(Call call, Response response) throws IOException {
    if (activity.mHandler == null) {
      return;
    }

    // A non-2xx status posts MSG_ERROR for handleErrorCode.
    if (!response.isSuccessful()) {
      activity.mHandler.sendEmptyMessage(WKSAUserProfileResetActivity.MSG_ERROR);
      return;
    }

    // A response body can be read only once, so its text is kept for parsing.
    final String responseToken = response.body().string();
    // 解析响应内容
    final String[] responseParams = ResponseParser.parseResponse(responseToken);
    final String resToken = responseParams[0];
    final String resBodyJson = responseParams[1];

    // If either parsed part is empty, this is reported as an unknown failure.
    if (TextUtils.isEmpty(resToken) || TextUtils.isEmpty(resBodyJson)) {
      activity.mHandler.sendEmptyMessage(WKSAUserProfileResetActivity.MSG_UNKNOWN_FAILURE);
      return;
    }

    try {
      final JSONObject jsonResponseBody = new JSONObject(resBodyJson);

      // 响应体不以success开头时,取出其中的error信息
      if (!resBodyJson.startsWith("{\"success")) {
        String errorResult = jsonResponseBody.getString("error");
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(
            WKSAUserProfileResetActivity.MSG_UPDATE_FAILED_WITH_MESSAGE, errorResult));
        return;
      }
      final boolean result = jsonResponseBody.getBoolean("success");
      // 更新成功
      if (result) {
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(
            WKSAUserProfileResetActivity.MSG_UPDATE_SUCCESS, result));
      } else {
        // "success": false posts the failure without a message, so the handler shows the generic
        // failure text.
        activity.mHandler.sendEmptyMessage(WKSAUserProfileResetActivity.MSG_UPDATE_FAILED_WITH_MESSAGE);
      }

      return;
    } catch (JSONException e) {
      // Malformed JSON, or a missing error or success key, is reported as an unknown failure.
      e.printStackTrace();
      activity.mHandler.sendEmptyMessage(WKSAUserProfileResetActivity.MSG_UNKNOWN_FAILURE);
    }
  }
}
