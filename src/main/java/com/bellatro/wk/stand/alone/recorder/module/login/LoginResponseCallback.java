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
        if (activity.mHandler == null) {
            return;
        }
        activity.mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (activity.mHandler == null) {
            return;
        }
        int state = 0;
        if (response.isSuccessful()) {
            // 解析响应的字符串
            String responString = response.body().string();
            String[] responStrings = ResponseParser.parseResponse(responString);
            if (!TextUtils.isEmpty(responStrings[0]) && !TextUtils.isEmpty(responStrings[1])) {
                try {
                    JSONObject jsonObject = new JSONObject(responStrings[1]);
                    if (responStrings[1].startsWith("{\"success")) {
                        String plainJson = jsonObject.getString("success");
                        //解析 userEntity
                        Gson jsonMapper = new Gson();
                        UserProfileEntity userEntity = jsonMapper.fromJson(responStrings[1], UserProfileEntity.class);
                        if (null != userEntity) {
                            String userName = userEntity.getNickname();
                            String savedPassword = userEntity.getMobile();
                            String thirdPartyUserNameString = userEntity.getIcon();
                            if (!TextUtils.isEmpty(userName)) {
                                activity.thirdPartyAccessToken = userName;
                            }
                            if (!TextUtils.isEmpty(thirdPartyUserNameString)) {
                                activity.thirdPartyUserName = thirdPartyUserNameString;
                            }
                            if (!TextUtils.isEmpty(savedPassword)) {
                                activity.thirdPartyOpenId = savedPassword;
                            }
                        }
                        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(4,
                                plainJson));
                        return;
                    } else {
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
        response.close();
        activity.mHandler.sendEmptyMessage(state);
    }

}
