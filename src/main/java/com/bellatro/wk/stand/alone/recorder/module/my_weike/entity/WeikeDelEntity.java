package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair naming one lesson of one user: the uid and the lesson's record id.
 */
public class WeikeDelEntity implements Parcelable {

    private String uid;
    private Long id;

    public WeikeDelEntity() {
    }

    /**
     * Reads uid and then id, the order writeToParcel writes them.
     */
    protected WeikeDelEntity(Parcel in) {
        this.uid = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<WeikeDelEntity> CREATOR = new WeikeDelEntityCreator();

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeValue(this.id);
    }
}
