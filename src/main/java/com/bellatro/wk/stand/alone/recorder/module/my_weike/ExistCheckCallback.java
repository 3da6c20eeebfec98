package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

/**
 * Receives the result of the upload exist check (a "list" of the files with that md5) on the OkHttp
 * thread and reports it only by posting messages to the activity's handler. Once that handler is
 * null, nothing is posted.
 */
class ExistCheckCallback implements Callback {

    final WKSAMyWeikeListActivity activity;

    ExistCheckCallback(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Read once: the activity may drop its handler on the main thread meanwhile.
        Handler handler = activity.mHandler;
        if (handler == null) {
            return;
        }

        // timeoutCode is sent only when the request itself fails.
        handler.sendEmptyMessage(activity.timeoutCode);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Handler handler = activity.mHandler;
        if (handler == null) {
            return;
        }

        if (response.isSuccessful()) {
            String body = response.body().string();
            String[] decrypted = ResponseParser.parseResponse(body);
            // Both parsed parts must be non-empty. Otherwise, or when the JSON does not parse,
            // control falls through to requestFailCode.
            if (!TextUtils.isEmpty(decrypted[0]) && !TextUtils.isEmpty(decrypted[1])) {

                try {
                    JSONObject json = new JSONObject(decrypted[1]);
                    // An error body is posted as serverErrorCode, carrying the server's error text.
                    if (decrypted[1].startsWith("{\"error")) {
                        String error = json.getString("error");
                        handler.sendMessage(handler.obtainMessage(WKSAMyWeikeListActivity.serverErrorCode, error));
                        return;
                    }

                    // throws when the response has no list
                    json.getString("list");

                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Closes the body that a failed status leaves unread.
        response.close();
        handler.sendEmptyMessage(activity.requestFailCode);
    }
}
