/*
 * Holds everything one upload needs: the source file and its size, the chunking and retry
 * settings, request target and form field name, the chunk list, and a run state. It also copies
 * all of this through an Android Parcel. UploadTask fills it in when a task is built.
 * ChunkUploader reads it during each attempt, and UploadManager changes its state. The state is
 * the one field that threads share while an upload runs.
 */
package com.bellatro.wk.stand.alone.recorder.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ULTaskInfo implements Parcelable {

    private String id;
    private String mFilePath;
    private long mFileSize;
    /**
     * Default 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private long mChunkSize = 5 * 1024 * 1024;
    private long mStartPosition;
    private long mUploadedSize;
    private String mCreateTime;
    private String mLastTime;
    private String mUrl;
    private String mMethod = "POST";
    private int mMaxRetries = 5;
    private String mFileParameter = "file";
    private List<UploadChunk> mChunks;
    /**
     * volatile so that a state change made on the caller's thread is seen by the uploader thread
     * at its next isActive check.
     */
    private  volatile int mState = 1; //1 running, 2 paused, 3 cancelled


    public ULTaskInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later read.
     */
    protected ULTaskInfo(Parcel in) {
        id = in.readString();
        mFilePath = in.readString();
        mFileSize = in.readLong();
        mChunkSize = in.readLong();
        mStartPosition = in.readLong();
        mUploadedSize = in.readLong();
        mCreateTime = in.readString();
        mLastTime = in.readString();
        mUrl = in.readString();
        mMethod = in.readString();
        mMaxRetries = in.readInt();
        mFileParameter = in.readString();
        // readList appends into the given list, so a fresh list is needed; the chunks come back as
        // new deserialized objects, not the ones that were written.
        mChunks = new ArrayList<>();
        in.readList(mChunks, UploadChunk.class.getClassLoader());
        mState = in.readInt();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public long getChunkSize() {
        return mChunkSize;
    }

    public void setChunkSize(long chunkSize) {
        mChunkSize = chunkSize;
    }

    public long getStartPosition() {
        return mStartPosition;
    }

    public void setStartPosition(long startPosition) {
        mStartPosition = startPosition;
    }

    public long getUploadedSize() {
        return mUploadedSize;
    }

    public void setUploadedSize(long uploadedSize) {
        mUploadedSize = uploadedSize;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public String getLastTime() {
        return mLastTime;
    }

    public void setLastTime(String lastTime) {
        mLastTime = lastTime;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public int getMaxRetries() {
        return mMaxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        mMaxRetries = maxRetries;
    }

    public String getFileParameter() {
        return mFileParameter;
    }

    public void setFileParameter(String fileParameter) {
        mFileParameter = fileParameter;
    }

    public List<UploadChunk> getChunks() {
        return mChunks;
    }

    public void setChunks(List<UploadChunk> chunks) {
        mChunks = chunks;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }


    /**
     * 0 because nothing written holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores each UploadChunk as a Serializable value, including its header and param
     * maps.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mFilePath);
        dest.writeLong(mFileSize);
        dest.writeLong(mChunkSize);
        dest.writeLong(mStartPosition);
        dest.writeLong(mUploadedSize);
        dest.writeString(mCreateTime);
        dest.writeString(mLastTime);
        dest.writeString(mUrl);
        dest.writeString(mMethod);
        dest.writeInt(mMaxRetries);
        dest.writeString(mFileParameter);
        dest.writeList(mChunks);
        dest.writeInt(mState);
    }

    /**
     * Instantiate and initialize the static CREATOR field.
     */
    public static final Creator<ULTaskInfo> CREATOR = new TaskInfoCreator();
}
