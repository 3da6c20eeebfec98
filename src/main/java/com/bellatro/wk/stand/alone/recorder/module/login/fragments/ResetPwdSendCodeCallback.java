/*
 * Runs when the reset-password code request finishes and reports the result to the confirm
 * fragment's handler; on success it also stores the server's first cookie in the fragment's
 * verifyToken for the later confirm step. Both callbacks return silently when the fragment has no
 * handler, so nothing is posted after it is gone.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

/**
 * OkHttp callback for the reset-password code request. It reports the outcome to the fragment's
 * handler as message codes: 0 HTTP error, 1 network failure, 2 server error, 3 unreadable body, 4
 * success.
 */
class ResetPwdSendCodeCallback implements Callback {
    final WKSAResetPwdConfirmFragment fragment;

    ResetPwdSendCodeCallback(WKSAResetPwdConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (null == fragment.handler) {
            return;
        }
        fragment.handler.sendEmptyMessage(fragment.timeoutCode);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (null == fragment.handler) {
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            fragment.handler.sendEmptyMessage(fragment.requestFailCode);
            return;
        }
        ResponseBody body = response.body();
        // ResponseParser returns at least two texts; both must be non-empty, and the second is
        // read as the JSON payload.
        String[] texts = ResponseParser.parseResponse(body.string());
        if (TextUtils.isEmpty(texts[0]) || TextUtils.isEmpty(texts[1])) {
            fragment.handler.sendEmptyMessage(3);
            return;
        }
        try {
            JSONObject result = new JSONObject(texts[1]);
            // Anything not starting exactly with {"success is an error, so {"error":"busy"} sends
            // 2 carrying "busy"; a space before the key also lands here.
            if (!texts[1].startsWith("{\"success")) {
                String error = result.getString("error");
                fragment.handler.sendMessage(fragment.handler.obtainMessage(2, error));
                return;
            }
            boolean success = result.getBoolean("success");
            if (success) {
                // The success message carries Boolean true as its object.
                fragment.handler.sendMessage(fragment.handler.obtainMessage(4, success));
                // Only the first Set-Cookie header is used; any later ones are ignored.
                List<String> setCookies = response.headers().values("Set-Cookie");
                // With no cookie header, verifyToken stays unset and a confirm asks for a new code
                if (!setCookies.isEmpty()) {
                    String setCookie = setCookies.get(0);
                    // Keep only the "name=value" part of the cookie
                    int endIndex = setCookie.indexOf(";");
                    // For "sid=abc; Path=/" the index is 7 and the token becomes "sid=abc"; a
                    // header with no semicolon is kept whole.
                    fragment.verifyToken = endIndex < 0 ? setCookie : setCookie.substring(0, endIndex);
                }
            } else {
                fragment.handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(3);
        }
    }
}
