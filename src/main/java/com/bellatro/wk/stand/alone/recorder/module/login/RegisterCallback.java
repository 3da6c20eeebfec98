/*
 * Handles the HTTP reply to a sign-up request and turns each outcome into a message for the
 * activity's handler. A transport failure sends the timeout code and a non-2xx status sends the
 * request-fail code. An empty or malformed payload sends 6, a server error sends 5 with its text,
 * and success sends 7.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

class RegisterCallback implements Callback {
    final WKSASignUpActivity activity;

    RegisterCallback(WKSASignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.mHandler.sendEmptyMessage(activity.timeoutCode);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.close();
            activity.mHandler.sendEmptyMessage(activity.requestFailCode);
            return;
        }
        String body = response.body().string();
        // ResponseParser splits the body into a key and a data string. If either is empty, the
        // reply is treated as malformed.
        String[] responseData = ResponseParser.parseResponse(body);
        String key = responseData[0];
        String data = responseData[1];
        if (TextUtils.isEmpty(key)
                || TextUtils.isEmpty(data)) {
            activity.mHandler.sendEmptyMessage(6);
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            //{"error":"..."}
            if (!data.startsWith("{\"success")) {
                String error = jsonObject.getString("error");
                activity.mHandler.sendMessage(activity.mHandler.obtainMessage(5, error));
                return;
            }
            //{"success":true}
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                activity.mHandler.sendMessage(activity.mHandler.obtainMessage(7, success));
            } else {
                // A false success sends 5 with no text, so the handler shows its generic
                // registration-failure notice.
                activity.mHandler.sendEmptyMessage(5);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.mHandler.sendEmptyMessage(6);
        }
    }
}
