/*
 * Describes one byte range of the upload file with the headers and form params sent for it, plus a
 * progress offset and a completed flag. ChunkUploader and UploadTask read and write these from
 * different threads, and volatile makes each write visible to the other side.
 */
package com.bellatro.wk.stand.alone.recorder.upload;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UploadChunk implements Serializable {

    //chunk id
    private String chunkId;
    //task id
    private String taskId;
    //开始位置
    private volatile long startPosition;
    //当前位置
    private volatile long currentPosition;
    //End 结束位置  [startPosition, endPosition)
    private volatile long endPosition;
    //index
    private int index;

    private volatile Map<String, String> headers = new HashMap<>();

    private volatile Map<String, String> params = new HashMap<>();

    private volatile boolean completed = false;

    /**
     * currentPosition starts at startPosition; the maps are kept by reference, so addHeader and
     * addParam change the caller's map, which UploadTask passes to every chunk of a task.
     */
    public UploadChunk(String chunkId, String taskId, long startPosition, long endPosition, int index, Map<String, String> headers, Map<String, String> params) {
        this.chunkId = chunkId;
        this.taskId = taskId;
        this.startPosition = startPosition;
        this.currentPosition = startPosition;
        this.endPosition = endPosition;
        this.index = index;
        this.headers = headers;
        this.params = params;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * ChunkUploader advances this as bytes go out and rewinds it to startPosition before each
     * attempt; UploadTask rewinds it after a failure.
     */
    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void addHeader(String key, String value){
        headers.put(key, value);
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void addParam(String key, String value){
        params.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public int getIndex() {
        return index;
    }

    public boolean isCompleted() {
        return completed;
    }
}
