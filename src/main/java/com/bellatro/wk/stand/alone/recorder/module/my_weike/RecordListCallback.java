package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp callback for one page of records. It runs on OkHttp's thread, so adapter and view work is
 * posted to mHandler. Messages: timeoutCode for network failure, requestFailCode for a bad or
 * undecodable reply, serverErrorCode for server error text.
 */
class RecordListCallback implements Callback {
    final WKSAMyWeikeListActivity activity;

    RecordListCallback(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The handler is read once and checked first: the activity drops it when it is destroyed.
        Handler handler = this.activity.mHandler;
        if (handler == null) {
            return;
        }
        handler.post(new StopRefreshOnFailureRunnable(this));
        handler.sendEmptyMessage(this.activity.timeoutCode);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Handler handler = this.activity.mHandler;
        if (handler == null) {
            return;
        }
        // The spinner is stopped before the outcome is checked.
        handler.post(new StopRefreshOnResponseRunnable(this));
        if (!response.isSuccessful()) {
            response.close();
            handler.sendEmptyMessage(this.activity.requestFailCode);
            return;
        }
        // In OkHttp, string() consumes and closes the body, so it can be read only once.
        String bodyString = response.body().string();
        String[] decryptedData = ResponseParser.parseResponse(bodyString);
        if (TextUtils.isEmpty(decryptedData[0]) || TextUtils.isEmpty(decryptedData[1])) {
            handler.sendEmptyMessage(this.activity.requestFailCode);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(decryptedData[1]);
            if (decryptedData[1].startsWith("{\"error")) {
                String error = jsonObject.getString("error");
                handler.sendMessage(handler.obtainMessage(WKSAMyWeikeListActivity.serverErrorCode, error));
                return;
            }
            // Only the "list" field is used. A missing field throws JSONException and is reported
            // as requestFailCode.
            String listJson = jsonObject.getString("list");
            List newData = this.activity.jsonMapper.fromJson(listJson, new RecordListTypeToken(this).getType());
            handler.post(new AppendDataRunnable(this, newData));
            // currentPage advances once the append is posted, even when the page came back empty.
            this.activity.currentPage++;
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(this.activity.requestFailCode);
        }
    }
}
