/*
 * Reduces the OkHttp reply to a login or authorization request to a single result code posted to
 * the activity's mHandler. ResponseParser.parseResponse splits the body. A JSON payload that
 * starts with a success key gives code 4 with the uid, after the payload's non-empty nickname,
 * icon URL and mobile overwrite the activity's fields. Any other JSON gives code 2 with its error
 * text. An unparseable or empty payload gives 3, an HTTP error status gives requestFailCode, and a
 * transport failure gives timeoutCode.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.entity.UserProfileEntity;

import java.io.IOException;

import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallback implements Callback {

    final WKSALoginActivity activity;

    //回调方法
    LoginResponseCallback(WKSALoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A null handler leaves nowhere to report, so the failure is dropped.
        if (activity.mHandler == null) {
            return;
        }
        activity.mHandler.sendEmptyMessage(activity.timeoutCode);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (activity.mHandler == null) {
            return;
        }
        // Starts as the request-failure code and keeps it for non-2xx responses; only the parsing
        // paths below replace it.
        int state = activity.requestFailCode;
        if (response.isSuccessful()) {
            // 解析响应的字符串
            String body = response.body().string();
            String[] parts = ResponseParser.parseResponse(body);
            // Both parsed parts must be non-empty; parts[1] is the JSON payload, and an empty one
            // counts as a parse error (code 3).
            if (!TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                try {
                    JSONObject jsonObject = new JSONObject(parts[1]);
                    // The success test is a plain prefix check on the raw text, so the object must
                    // begin exactly with {"success with no leading whitespace; any other object is
                    // read as an error reply.
                    if (parts[1].startsWith("{\"success")) {
                        String uid = jsonObject.getString("success");
                        //解析 userEntity
                        Gson jsonMapper = new Gson();
                        // The same payload is mapped onto UserProfileEntity to pick up profile
                        // fields alongside the uid.
                        UserProfileEntity userEntity = jsonMapper.fromJson(parts[1], UserProfileEntity.class);
                        if (null != userEntity) {
                            String nickname = userEntity.getNickname();
                            String mobile = userEntity.getMobile();
                            String iconUrl = userEntity.getIcon();
                            // Empty values are skipped, so values already set earlier, such as a
                            // third-party nickname or icon, are not blanked.
                            if (!TextUtils.isEmpty(nickname)) {
                                activity.nickname = nickname;
                            }
                            if (!TextUtils.isEmpty(iconUrl)) {
                                activity.iconUrl = iconUrl;
                            }
                            if (!TextUtils.isEmpty(mobile)) {
                                activity.mobile = mobile;
                            }
                        }
                        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(4,
                                uid));
                        // Both JSON branches return before the close and the fallback send at the
                        // end; the body has already been consumed by string().
                        return;
                    } else {
                        // getString throws JSONException when the error key is absent, which lands
                        // in the catch and gives code 3.
                        String errorString = jsonObject.getString("error");
                        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2,
                                errorString));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    state = 3;
                }
            } else {
                state = 3;
            }
        }
        // Closes the response on every path that did not return early, then reports the chosen
        // code.
        response.close();
        activity.mHandler.sendEmptyMessage(state);
    }

}
