package com.bellatro.wk.stand.alone.recorder.module.compose_head.entity;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity WeikeComposeEntity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class WeikeComposeEntityDao$Properties {
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property userIdentity = new Property(1, String.class, "userIdentity", false, "USER_IDENTITY");
    public final static Property title = new Property(2, String.class, "title", false, "TITLE");
    public final static Property videoThumbPath = new Property(3, String.class, "videoThumbPath", false, "VIDEO_THUMB_PATH");
    public final static Property localPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
    public final static Property serverPath = new Property(5, String.class, "serverPath", false, "SERVER_PATH");
    public final static Property recordTime = new Property(6, String.class, "recordTime", false, "RECORD_TIME");
    public final static Property videoDuration = new Property(7, int.class, "videoDuration", false, "VIDEO_DURATION");
    public final static Property videoDurationParse = new Property(8, String.class, "videoDurationParse", false, "VIDEO_DURATION_PARSE");
    public final static Property author = new Property(9, String.class, "author", false, "AUTHOR");
    public final static Property description = new Property(10, String.class, "description", false, "DESCRIPTION");
}
