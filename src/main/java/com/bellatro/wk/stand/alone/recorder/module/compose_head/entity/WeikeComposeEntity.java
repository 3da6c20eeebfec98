/*
 * Plain data holder for one composed video. It carries identity, owner, title, file paths, record
 * time, duration and descriptive text. The fields have no checks or defaults, so any of them may
 * be null. WeikeComposeListAdapter reads it to fill a row: it formats the record time, chooses
 * upload or share from the server path, and prefers the preformatted duration over the number.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head.entity;

public class WeikeComposeEntity {
    /**
     * A boxed Long, so an entry can exist without an id; it stays null until setId or the full
     * constructor gives one.
     */
    private Long id;

    private String userIdentity;

    private String title;

    private String videoThumbPath;

    private String localPath;

    /**
     * An empty or null value means the video has not been uploaded, and the list then offers
     * upload instead of share.
     */
    private String serverPath;

    /**
     * Kept as text, not a date; the list adapter tries to parse it and shows it unchanged if
     * parsing fails.
     */
    private String recordTime;

    /**
     * Numeric duration, used for display only when videoDurationParse is empty.
     */
    private int videoDuration;

    /**
     * Ready-made duration text; when present it is shown instead of formatting videoDuration.
     */
    private String videoDurationParse;

    private String author;

    private String description;

    /**
     * Assigns every field exactly as given, nulls included, with no validation.
     */
    public WeikeComposeEntity(Long id, String userIdentity, String title,
            String videoThumbPath, String localPath, String serverPath,
            String recordTime, int videoDuration, String videoDurationParse,
            String author, String description) {
        this.id = id;
        this.userIdentity = userIdentity;
        this.title = title;
        this.videoThumbPath = videoThumbPath;
        this.localPath = localPath;
        this.serverPath = serverPath;
        this.recordTime = recordTime;
        this.videoDuration = videoDuration;
        this.videoDurationParse = videoDurationParse;
        this.author = author;
        this.description = description;
    }

    /**
     * Leaves every reference field null and the duration at zero; callers fill it through the
     * setters.
     */
    public WeikeComposeEntity() {
    }

    public String getAuthor() {
        return this.author;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setVideoDurationParse(String videoDurationParse) {
        this.videoDurationParse = videoDurationParse;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        this.videoThumbPath = videoThumbPath;
    }

    public String getVideoDurationParse() {
        return videoDurationParse;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }
}
