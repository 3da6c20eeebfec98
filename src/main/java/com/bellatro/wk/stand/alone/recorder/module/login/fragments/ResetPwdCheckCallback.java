/*
 * Handles the OkHttp reply to the reset-password check request and turns it into message codes
 * posted to the confirm fragment's handler, so the fragment reacts through that handler rather
 * than inside OkHttp's callback thread. The reply text goes through ResponseParser, the second
 * text is read as JSON, and the code sent depends on whether that JSON starts with a success key.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.fragments;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

/**
 * Same parsing as ResetPwdSendCodeCallback but with its own codes: 0 HTTP error, 1 network failure,
 * 5 server error, 6 unreadable body, 7 success. No cookie is read at this step.
 */
class ResetPwdCheckCallback implements Callback {
    final WKSAResetPwdConfirmFragment fragment;

    ResetPwdCheckCallback(WKSAResetPwdConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fragment.handler.sendEmptyMessage(fragment.timeoutCode);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.close();
            fragment.handler.sendEmptyMessage(fragment.requestFailCode);
            return;
        }
        ResponseBody body = response.body();
        // body.string() reads the whole body and closes it; both returned texts must be non-empty,
        // otherwise code 6 is sent and no JSON is parsed.
        String[] texts = ResponseParser.parseResponse(body.string());
        if (TextUtils.isEmpty(texts[0]) || TextUtils.isEmpty(texts[1])) {
            fragment.handler.sendEmptyMessage(6);
            return;
        }
        try {
            JSONObject result = new JSONObject(texts[1]);
            // The test is on the raw text, so {"error":"expired"} sends 5 carrying "expired",
            // while a reply with neither prefix nor an error key makes getString throw and ends as
            // 6.
            if (!texts[1].startsWith("{\"success")) {
                String error = result.getString("error");
                fragment.handler.sendMessage(fragment.handler.obtainMessage(5, error));
                return;
            }
            boolean success = result.getBoolean("success");
            if (success) {
                fragment.handler.sendMessage(fragment.handler.obtainMessage(7, success));
            } else {
                fragment.handler.sendEmptyMessage(5);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(6);
        }
    }
}
