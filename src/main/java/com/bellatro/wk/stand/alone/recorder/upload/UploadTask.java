/*
 * Splits a file into consecutive byte ranges and queues one ChunkUploader per range on
 * UploadService's executor. It also turns chunk callbacks into task-level UploadListener events.
 * The Builder validates the path and URL, and the constructor fills a ULTaskInfo and cuts the
 * chunks. dispatch, called by UploadManager, resubmits every chunk, and the uploaders skip the
 * ones already finished. A chunk failure pauses the task and marks the other chunks completed so
 * queued uploaders exit, leaving the task ready for resume.
 */
package com.bellatro.wk.stand.alone.recorder.upload;

import android.text.TextUtils;

import com.bellatro.wk.stand.alone.recorder.upload.http.ULHttpResponse;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadTask implements  ChunkUploader.ChunkListener {

    private ULTaskInfo info = new ULTaskInfo();

    private UploadManager.UploadListener listener;


    private UploadTask(Builder builder) {

        long size = builder.chunkSize;

        List<UploadChunk> chunks = new ArrayList<>();

        info.setId(UUID.randomUUID().toString());
        info.setFilePath(builder.filePath);
        File file = new File(builder.filePath);
        info.setFileSize(file.length());
        info.setStartPosition(0);
        info.setUploadedSize(0);
        info.setUrl(builder.url);
        info.setMethod(builder.method);
        info.setMaxRetries(builder.maxRetries);
        info.setFileParameter(builder.fileParameter);

        long fileSize = info.getFileSize();

        // Ceiling division: a 12 MiB file with 5 MiB chunks gives 2 + 1 = 3 chunks, an exact
        // multiple adds none, and an empty file gives 0 chunks, so dispatch submits nothing.
        int chunkCount = (int) (fileSize / size) + (fileSize % size == 0 ? 0 : 1);

        long start;
        long end;
        for (int i = 0; i < chunkCount; ++i) {
            start = i * size;
            end = start + size;
            // The last chunk ends at the file size, so the ranges for 12 MiB are [0, 5M), [5M,
            // 10M) and [10M, 12M).
            end = i == chunkCount - 1 ? fileSize : end;
            // Every chunk gets the same builder header and param maps.
            chunks.add(new UploadChunk(UUID.randomUUID().toString(), info.getId(), start, end, i, builder.headers, builder.params));
        }
        info.setChunks(chunks);
    }

    protected void dispatch() {
        if (info == null) return;
        if (info.getState() == 2 || info.getState() == 3) {
            return;
        }
        for (UploadChunk chunk : info.getChunks()) {
            if (chunk == null)  continue;
            // Completion is recomputed from progress, so chunks that onChunkFailed marked
            // completed but never finished run again, while finished ones exit at isActive.
            chunk.setCompleted(chunk.getCurrentPosition() >= chunk.getEndPosition());
            ChunkUploader uploader = new ChunkUploader(info, chunk, this);
            UploadService.submit(uploader);
        }
    }


    public void setListener(UploadManager.UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChunkStarted(UploadChunk chunk) {
        if (listener != null && info != null) {
            listener.onChunkStart(chunk.getIndex(), info.getChunks() == null ? 1 : info.getChunks().size(), info, chunk);
        }
    }

    @Override
    public void onChunkSuccess(UploadChunk chunk, ULHttpResponse response) {
        // Only a chunk whose progress has reached the file size, which is the range ending there,
        // finishes the task and unregisters it.
        if (listener != null && info != null && chunk.getCurrentPosition() == info.getFileSize()){
            //任务结束
            listener.onSuccess(info, response);
            UploadManager.remove(this);
        }
        //else 任务位结束不用处理是分片上传的时候可能是一部分上传成功
    }

    @Override
    public void onChunkFailed(UploadChunk chunk, String error) {
        if (listener != null) {
            listener.onFailure(info, error);
        }
        if (info != null) {
            // Pauses the task, rewinds the failed chunk so the next dispatch resends it whole, and
            // marks the rest completed so their queued uploaders return at isActive.
            info.setState(2);
            chunk.setCurrentPosition(chunk.getStartPosition());
            for (UploadChunk uploadChunk : info.getChunks()) {
                if (uploadChunk != null && !uploadChunk.isCompleted()) {
                    uploadChunk.setCompleted(true);
                }
            }
        }
    }

    public ULTaskInfo getTaskInfo(){
        return info;
    }

    @Override
    public void onChunkProgress(UploadChunk chunk) {
        if (listener != null && info != null) {
            // currentPosition is a file offset, so 7 MiB reached inside the second 5 MiB chunk
            // reports 7 MiB uploaded; uploadedSize is only updated while a listener is set.
            listener.onProgress(chunk.getCurrentPosition(), info.getFileSize(), info);
            info.setUploadedSize(chunk.getCurrentPosition());
        }
    }

    public static final class Builder {
        private String filePath;
        private long chunkSize = 5 * 1024 * 1024;
        private String fileParameter = "file";
        private int maxRetries = 5;
        private String method = "POST";
        private String url;
        private Map<String, String> headers = new HashMap<>();
        private Map<String, String> params = new HashMap<>();

        public Builder(String filePath, String url) throws MalformedURLException, IllegalArgumentException {
            setFilePath(filePath);
            setUrl(url);
        }


        public Builder setFilePath(String filePath) throws IllegalArgumentException {
            // The path must be non-empty and name an existing file when the builder is made.
            if (TextUtils.isEmpty(filePath) || !(new File(filePath).exists())) {
                throw new IllegalArgumentException("File path is empty or file isn't exist!");
            }
            this.filePath = filePath;
            return this;
        }



        public UploadTask build() {
            return new UploadTask(this);
        }

        public Builder setUrl(String url) throws MalformedURLException {
            // The scheme check rejects other protocols first; constructing a URL then rejects
            // malformed addresses.
            if (TextUtils.isEmpty(url) ||
                    !(url.startsWith("http://") || url.startsWith("https://"))) {
                throw new IllegalArgumentException("Specify either http:// or https:// as protocol");
            }
            // throws MalformedURLException for an invalid url
            new URL(url);
            this.url = url;
            return this;
        }
    }
}
