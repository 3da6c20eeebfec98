package com.bellatro.wk.stand.alone.recorder.entity;

import org.greenrobot.greendao.Property;

public class UserEntityDao$Properties {
    /**
     * Ordinals 0 to 6 fix each column's position, and the UserEntity constructor takes its
     * arguments in this same order. Only id is the primary key, stored in "_id".
     */
    public static final Property idProperty = new Property(0, Long.class, "id", true, "_id");
    public static final Property userIdProperty = new Property(1, String.class, "userId", false, "USER_ID");
    public static final Property nameProperty = new Property(2, String.class, "name", false, "NAME");
    public static final Property pwdProperty = new Property(3, String.class, "pwd", false, "PWD");
    public static final Property phoneProperty = new Property(4, String.class, "phone", false, "PHONE");
    public static final Property platformProperty = new Property(5, String.class, "platform", false, "PLATFORM");
    public static final Property headIconProperty = new Property(6, String.class, "headIcon", false, "HEAD_ICON");
}
