package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import org.greenrobot.greendao.Property;

/**
 * greenDAO column map for WeikeVideoEntity. Each Property gives the ordinal, Java type, field
 * name, primary-key flag and column name.
 */
public class WeikeVideoEntityDao$Properties {
    /**
     * Only id is a primary key, stored in column _id. Ordinals 0 to 10 are column positions and
     * follow the entity constructor's argument order.
     */
    public final static Property id = new Property(0, Long.class, "id", true, "_id");
    public final static Property userIdentity = new Property(1, String.class, "userIdentity", false, "USER_IDENTITY");
    public final static Property title = new Property(2, String.class, "title", false, "TITLE");
    public final static Property videoThumbPath = new Property(3, String.class, "videoThumbPath", false, "VIDEO_THUMB_PATH");
    public final static Property localPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
    public final static Property serverPath = new Property(5, String.class, "serverPath", false, "SERVER_PATH");
    public final static Property recordTime = new Property(6, String.class, "recordTime", false, "RECORD_TIME");
    /**
     * The only primitive column, so it can never hold null.
     */
    public final static Property videoLength = new Property(7, int.class, "videoLength", false, "VIDEO_LENGTH");
    public final static Property videoLengthParse = new Property(8, String.class, "videoLengthParse", false, "VIDEO_LENGTH_PARSE");
    public final static Property author = new Property(9, String.class, "author", false, "AUTHOR");
    public final static Property description = new Property(10, String.class, "description", false, "DESCRIPTION");
}
