/*
 * A recorded video: local file path, server path, thumbnail, record time, length, title, author
 * and description. The Gson annotations map the JSON keys thumbnail, video and createDate onto
 * three of the fields. WeikeListAdapter uses an empty serverPath to show upload instead of share,
 * and prefers videoLengthParse over formatting videoLength.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

public class WeikeVideoEntity {

    /**
     * Boxed Long, so the id can be null.
     */
    private Long id;

    private String userIdentity;

    private String title;

    @com.google.gson.annotations.SerializedName("thumbnail")
    private String videoThumbPath;

    private String localPath;

    /**
     * Filled from the JSON key "video"; an empty value makes the list row offer upload.
     */
    @com.google.gson.annotations.SerializedName("video")
    private String serverPath;

    /**
     * Filled from "createDate". The adapter expects the pattern yyyy-MM-ddHH:mm:ss and shows the
     * raw string when parsing fails.
     */
    @com.google.gson.annotations.SerializedName("createDate")
    private String recordTime;

    /**
     * Formatted for display only when videoLengthParse is empty.
     */
    private int videoLength;

    private String videoLengthParse;

    private String author;

    private String description;

    /**
     * Arguments are assigned in declaration order, with videoThumbPath before localPath and
     * serverPath, so callers must pass positions carefully because most of them are Strings.
     */
    public WeikeVideoEntity(Long id, String userIdentity, String title,
                            String videoThumbPath, String localPath, String serverPath,
                            String recordTime, int videoLength, String videoLengthParse, String author, String description) {
        this.id = id;
        this.userIdentity = userIdentity;
        this.title = title;
        this.videoThumbPath = videoThumbPath;
        this.localPath = localPath;
        this.serverPath = serverPath;
        this.recordTime = recordTime;
        this.videoLength = videoLength;
        this.videoLengthParse = videoLengthParse;
        this.author = author;
        this.description = description;
    }

    /**
     * No-argument constructor, leaving every field null, or 0 for videoLength.
     */
    public WeikeVideoEntity() {
    }

    public String getAuthor() {
        return author;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public Long getId() {
        return this.id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getRecordTime() {
        return this.recordTime;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getServerPath() {
        return this.serverPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getUserIdentity() {
        return this.userIdentity;
    }

    public void setVideoLengthParse(String videoLengthParse) {
        this.videoLengthParse = videoLengthParse;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        this.videoThumbPath = videoThumbPath;
    }

    public String getVideoLengthParse() {
        return videoLengthParse;
    }

    public String getVideoThumbPath() {
        return this.videoThumbPath;
    }
}
