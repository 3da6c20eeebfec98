/*
 * Builds each upload chunk's encoded request fields and turns the server's reply into handler
 * messages. onChunkStart adds a uuid/data pair that ResponseParser.encodeRequest produces from a
 * fresh short id and the JSON of WeikeUploadParams. onSuccess decodes the body and stores the
 * parsed reply in activity.uploadResult. ActivityUploadListener later reads that field to fill the
 * meta block of its first chunk. Each callback first checks mHandler for null, so replies that
 * arrive after the activity drops its handler are discarded.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import android.os.Handler;
import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeULResponseEntity;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeUploadParams;
import com.bellatro.wk.stand.alone.recorder.upload.ULTaskInfo;
import com.bellatro.wk.stand.alone.recorder.upload.UploadChunk;
import com.bellatro.wk.stand.alone.recorder.upload.UploadManager;
import com.bellatro.wk.stand.alone.recorder.upload.http.ULHttpResponse;
import com.bellatro.wk.stand.alone.recorder.utils.FileUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload callbacks report through mHandler: listUploadErrorCode on transport failure,
 * listUploadFailCode on a rejected or unreadable reply, and listUploadSuccessCode when the reply has
 * status 1. Progress is ignored.
 */
class ListUploadListener implements UploadManager.UploadListener {
    final WKSAMyWeikeListActivity activity;

    ListUploadListener(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChunkStart(int chunkIndex, int chunkCount, ULTaskInfo info, UploadChunk chunk) {
        WeikeUploadParams params = new WeikeUploadParams();
        // Chunk fields are set only when chunkCount is above 1; otherwise params goes out with
        // none of them.
        if (chunkCount > 1) {
            // The MD5 helper gets maxMd5Bytes as its second argument. For files no larger than
            // that limit, filePath stays unset.
            if (info != null && info.getFileSize() > this.activity.maxMd5Bytes) {
                params.setFilePath(FileUtils.getFileMd5(info.getFilePath(), this.activity.maxMd5Bytes));
            }
            // fileType holds chunkIndex and fileSize holds chunkCount. For example, a 3-chunk
            // upload of a large file sends fileType 0, 1 and 2 with fileSize 3, and the same
            // digest on every chunk.
            params.setFileType(chunkIndex);
            params.setFileSize(chunkCount);
        }
        // Element 0 of the encoded pair is sent as the uuid param and element 1 as data.
        String[] encryptedParams = ResponseParser.encodeRequest(RandomIdUtil.generateShortId(), this.activity.jsonMapper.toJson(params));
        chunk.addParam("uuid", encryptedParams[0]);
        chunk.addParam("data", encryptedParams[1]);
    }

    @Override
    public void onProgress(long current, long total, ULTaskInfo info) {
    }

    @Override
    public void onSuccess(ULTaskInfo info, ULHttpResponse response) {
        // The handler is read once: the activity drops it when it is destroyed.
        Handler handler = this.activity.mHandler;
        if (handler == null) {
            return;
        }
        // Element 1 of the decoded pair is the JSON text; element 0 must also be non-empty for the
        // reply to count.
        String[] decrypted = ResponseParser.parseResponse(response.getBodyAsString());
        // An empty or undecodable reply is a failure too.
        if (TextUtils.isEmpty(decrypted[0]) || TextUtils.isEmpty(decrypted[1])) {
            handler.sendEmptyMessage(WKSAMyWeikeListActivity.listUploadFailCode);
            return;
        }
        try {
            // The JSONObject is built before the error check, so a body that is not JSON falls
            // into the catch and is reported as listUploadFailCode.
            JSONObject jsonObject = new JSONObject(decrypted[1]);
            // An error reply is recognised only when its text starts with {"error; the error
            // string then travels as message.obj.
            if (decrypted[1].startsWith("{\"error")) {
                String error = jsonObject.getString("error");
                handler.sendMessage(handler.obtainMessage(WKSAMyWeikeListActivity.listUploadFailCode, error));
                return;
            }
            // uploadResult is overwritten even when the status turns out not to be 1.
            this.activity.uploadResult = new Gson().fromJson(decrypted[1], WeikeULResponseEntity.class);
            // A null parse result or any status other than 1 counts as a failure.
            if (this.activity.uploadResult == null || this.activity.uploadResult.getStatus() != 1) {
                handler.sendEmptyMessage(WKSAMyWeikeListActivity.listUploadFailCode);
            } else {
                handler.sendEmptyMessage(WKSAMyWeikeListActivity.listUploadSuccessCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(WKSAMyWeikeListActivity.listUploadFailCode);
        }
    }

    @Override
    public void onFailure(ULTaskInfo info, String message) {
        Handler handler = this.activity.mHandler;
        if (handler != null) {
            // MessageHandlerCallback ignores obj for this code and shows a fixed toast.
            handler.sendMessage(handler.obtainMessage(WKSAMyWeikeListActivity.listUploadErrorCode, message));
        }
    }
}
