package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.google.gson.Gson;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp callback for one page of records. It runs on OkHttp's thread, so adapter and view work is
 * posted to mHandler. Messages: 1 for network failure, 0 for a bad or undecodable reply, 9 for
 * server error text.
 */
class RecordListCallback implements Callback {
    final WKSAMyWeikeListActivity activity;

    RecordListCallback(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.activity.mHandler.post(new StopRefreshOnFailureRunnable(this));
        if (this.activity.mHandler == null) {
            return;
        }
        this.activity.mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The spinner is stopped before the outcome is checked.
        this.activity.mHandler.post(new StopRefreshOnResponseRunnable(this));
        if (this.activity.mHandler == null) {
            return;
        }
        if (!response.isSuccessful()) {
            this.activity.mHandler.sendEmptyMessage(0);
            return;
        }
        // In OkHttp, string() consumes and closes the body, so it can be read only once.
        String bodyString = response.body().string();
        String[] decryptedData = ResponseParser.parseResponse(bodyString);
        if (TextUtils.isEmpty(decryptedData[0]) || TextUtils.isEmpty(decryptedData[1])) {
            this.activity.mHandler.sendEmptyMessage(0);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(decryptedData[1]);
            if (decryptedData[1].startsWith("{\"error")) {
                String string = jsonObject.getString("error");
                this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(9, string));
                return;
            }
            // Only the "list" field is used. A missing field throws JSONException and is reported
            // as 0.
            String string2 = jsonObject.getString("list");
            Gson jsonMapper = this.activity.jsonMapper;
            List newData = (List) jsonMapper.fromJson(string2, new RecordListTypeToken(this).getType());
            this.activity.mHandler.post(new AppendDataRunnable(this, newData));
            // currentPage advances once the append is posted, even when the page came back empty.
            this.activity.currentPage++;
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.mHandler.sendEmptyMessage(0);
        }
    }
}
