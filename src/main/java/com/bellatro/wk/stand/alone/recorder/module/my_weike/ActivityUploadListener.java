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
 * Upload callbacks report through mHandler: uploadErrorCode on transport failure, uploadFailCode on
 * a rejected or unreadable reply, and uploadSuccessCode on success. Progress goes to the progress
 * bar.
 */
class ActivityUploadListener implements UploadManager.UploadListener {
    final WKSAMyWeikeListActivity activity;

    ActivityUploadListener(WKSAMyWeikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChunkStart(int chunkIndex, int chunkCount, ULTaskInfo info, UploadChunk chunk) {
        WeikeUploadParams params = new WeikeUploadParams();
        params.setFileName(this.activity.userId);
        // Only the chunk with chunkIndex 0 carries the meta block: the file data of the server's
        // upload result, when there is one.
        if (chunkIndex == 0) {
            WeikeUploadParams.WeikeUploadMeta weikeUploadMeta = new WeikeUploadParams.WeikeUploadMeta();
            WeikeULResponseEntity.ResponseEntity entity = this.activity.uploadResult != null ? this.activity.uploadResult.getEntity() : null;
            if (entity != null) {
                weikeUploadMeta.setFid(entity.getFid());
                weikeUploadMeta.setSize(String.valueOf(entity.getSize()));
                weikeUploadMeta.setHttpUrl(entity.getHttpUrl());
                weikeUploadMeta.setMd5(entity.getMd5());
            }
            params.setMeta(weikeUploadMeta);
        }
        // As in ListUploadListener, the index, the count and the value for files over 5242880
        // bytes are sent only when chunkCount exceeds 1.
        if (chunkCount > 1) {
            if (info != null && info.getFileSize() > this.activity.maxMd5Bytes) {
                params.setFilePath(FileUtils.getFileMd5(info.getFilePath(), this.activity.maxMd5Bytes));
            }
            params.setFileType(chunkIndex);
            params.setFileSize(chunkCount);
        }
        // The encoded pair maps to "uuid" and "data" in that order.
        String[] encryptedParams = ResponseParser.encodeRequest(RandomIdUtil.generateShortId(), this.activity.jsonMapper.toJson(params));
        chunk.addParam("uuid", encryptedParams[0]);
        chunk.addParam("data", encryptedParams[1]);
    }

    @Override
    public void onProgress(long position, long total, ULTaskInfo info) {
        // The progress bar is set from mHandler's thread, not from this callback's thread. The
        // handler is read once: the activity drops it when it is destroyed, and the upload goes on.
        Handler handler = this.activity.mHandler;
        if (handler != null) {
            handler.post(new UploadProgressRunnable(this, position, total));
        }
    }

    @Override
    public void onSuccess(ULTaskInfo info, ULHttpResponse response) {
        Handler handler = this.activity.mHandler;
        if (handler == null) {
            return;
        }
        String[] decrypted = ResponseParser.parseResponse(response.getBodyAsString());
        // An empty decode is a failed upload: uploadFailCode closes the progress dialog.
        if (TextUtils.isEmpty(decrypted[0]) || TextUtils.isEmpty(decrypted[1])) {
            handler.sendEmptyMessage(WKSAMyWeikeListActivity.uploadFailCode);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(decrypted[1]);
            // Error replies are recognised by their leading text, and the server's error string is
            // shown via uploadFailCode.
            if (decrypted[1].startsWith("{\"error")) {
                String error = jsonObject.getString("error");
                handler.sendMessage(handler.obtainMessage(WKSAMyWeikeListActivity.uploadFailCode, error));
            } else {
                this.activity.pendingUploadResult = new Gson().fromJson(decrypted[1], WeikeULResponseEntity.class);
                // On success, uploadSuccessCode closes the dialog and the button is then relabelled,
                // both in order on mHandler. Any other parsed result falls through to uploadFailCode.
                if (this.activity.pendingUploadResult != null && this.activity.pendingUploadResult.getStatus() == 1) {
                    handler.sendEmptyMessage(WKSAMyWeikeListActivity.uploadSuccessCode);
                    handler.post(new ConfirmTextRunnable(this));
                    return;
                }
                handler.sendEmptyMessage(WKSAMyWeikeListActivity.uploadFailCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(WKSAMyWeikeListActivity.uploadFailCode);
        }
    }

    @Override
    public void onFailure(ULTaskInfo info, String message) {
        Handler handler = this.activity.mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(WKSAMyWeikeListActivity.uploadErrorCode, message));
        }
    }
}
