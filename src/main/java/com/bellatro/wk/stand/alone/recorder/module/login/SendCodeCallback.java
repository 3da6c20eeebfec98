/*
 * Handles the reply to a verification-code request and posts the outcome to the activity's
 * handler. A server error or a false success sends 2, an empty or unparsable payload sends 3, and
 * success sends 4. On success it also keeps the session cookie from the first Set-Cookie header,
 * and SignUpClickListener requires that cookie before it submits a registration. Both callbacks
 * return early when the handler is null.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

class SendCodeCallback implements Callback {
    final WKSASignUpActivity activity;

    SendCodeCallback(WKSASignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (activity.mHandler == null) {
            return;
        }
        activity.mHandler.sendEmptyMessage(activity.timeoutCode);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (activity.mHandler == null) {
            // The response is still closed when nobody will read it, so OkHttp can release the
            // connection.
            response.close();
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            activity.mHandler.sendEmptyMessage(activity.requestFailCode);
            return;
        }
        String body = response.body().string();
        String[] responseData = ResponseParser.parseResponse(body);
        String key = responseData[0];
        String data = responseData[1];
        if (!TextUtils.isEmpty(key)
                && !TextUtils.isEmpty(data)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data);
                //{"error":"..."}
                if (!data.startsWith("{\"success")) {
                    String error = jsonObject.getString("error");
                    activity.mHandler.sendMessage(activity.mHandler.obtainMessage(2, error));
                    return;
                }
                //{"success":true}
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    activity.mHandler.sendMessage(activity.mHandler.obtainMessage(4, success));
                    List<String> cookies = response.headers().values("Set-Cookie");
                    if (!cookies.isEmpty()) {
                        String cookie = cookies.get(0);
                        // Keeps only the name=value part before the first semicolon. For example,
                        // "SID=abc; Path=/" becomes "SID=abc", and a header with no semicolon is
                        // kept whole.
                        activity.cookie = cookie.indexOf(";") < 0 ? cookie : cookie.substring(0, cookie.indexOf(";"));
                    }
                } else {
                    activity.mHandler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.mHandler.sendEmptyMessage(3);
            }
            return;
        }
        // Reached only when the parsed key or data is empty.
        activity.mHandler.sendEmptyMessage(3);
    }
}
