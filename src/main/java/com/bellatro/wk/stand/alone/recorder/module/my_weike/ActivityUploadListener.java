package com.bellatro.wk.stand.alone.recorder.module.my_weike;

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
 * Upload callbacks report through mHandler: 3 on transport failure, 4 on a rejected or unreadable
 * reply, and 5 on success. Progress goes to the progress bar.
 */
class ActivityUploadListener implements UploadManager.UploadListener {
    final WKSAMyWeikeListActivity activity;

    ActivityUploadListener(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChunkStart(int paramIndex, int totalParams, ULTaskInfo info, UploadChunk chunk) {
        WeikeUploadParams params = new WeikeUploadParams();
        params.setFileName(this.activity.userId);
        // Only the chunk with paramIndex 0 carries the meta block.
        if (paramIndex == 0) {
            WeikeUploadParams.WeikeUploadMeta weikeUploadMeta = new WeikeUploadParams.WeikeUploadMeta();
            weikeUploadMeta.setFid("testuser");
            weikeUploadMeta.setSize("error done");
            weikeUploadMeta.setHttpUrl("test upload1");
            weikeUploadMeta.setMd5(this.activity.uploadResult != null && this.activity.uploadResult.getEntity() != null ? this.activity.uploadResult.getEntity().getHttpUrl() : "https://www.baidu.com");
            params.setMeta(weikeUploadMeta);
        }
        // As in ListUploadListener, the index, the count and the value for files over 5242880
        // bytes are sent only when totalParams exceeds 1.
        if (totalParams > 1) {
            if (info != null && info.getFileSize() > 5242880) {
                params.setFilePath(FileUtils.getFileMd5(info.getFilePath(), 5242880));
            }
            params.setFileType(paramIndex);
            params.setFileSize(totalParams);
        }
        this.activity.jsonMapper.toJson(params);
        // The encoded pair maps to "uuid" and "data" in that order.
        String[] encryptedParams = ResponseParser.encodeResponse(RandomIdUtil.generateShortId(), this.activity.jsonMapper.toJson(params));
        chunk.addParam("uuid", encryptedParams[0]);
        chunk.addParam("data", encryptedParams[1]);
    }

    @Override
    public void onProgress(long position, long total, ULTaskInfo info) {
        // The progress bar is set from mHandler's thread, not from this callback's thread.
        this.activity.mHandler.post(new UploadProgressRunnable(this, position, total));
    }

    @Override
    public void onSuccess(ULTaskInfo info, ULHttpResponse response) {
        String[] decrypted = ResponseParser.parseResponse(response.getBodyAsString());
        // An empty decode returns with no message, so the progress dialog stays open.
        if (TextUtils.isEmpty(decrypted[0]) || TextUtils.isEmpty(decrypted[1])) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(decrypted[1]);
            // Error replies are recognised by their leading text, and the server's error string is
            // shown via message 4.
            if (decrypted[1].startsWith("{\"error")) {
                String string = jsonObject.getString("error");
                this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(4, string));
            } else {
                this.activity.pendingUploadResult = new Gson().fromJson(decrypted[1], WeikeULResponseEntity.class);
                // On success, message 5 closes the dialog and the button is then relabelled, both
                // in order on mHandler. Any other parsed result falls through to 4.
                if (this.activity.pendingUploadResult != null && this.activity.pendingUploadResult.getStatus() == 1) {
                    this.activity.mHandler.sendEmptyMessage(5);
                    this.activity.mHandler.post(new ConfirmTextRunnable(this));
                    return;
                }
                this.activity.mHandler.sendEmptyMessage(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onFailure(ULTaskInfo info, String message) {
        this.activity.mHandler.sendMessage(this.activity.mHandler.obtainMessage(3, message));
    }
}
