/*
 * Carries a user's profile between components as a Parcelable: the parcel constructor and
 * writeToParcel move the four string fields in one fixed order, and Android looks up the CREATOR
 * field by name when unparceling.
 */
package com.bellatro.wk.stand.alone.recorder.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's profile as the server sends and takes it (JSON fields uid, nickname, mobile, icon).
 */
public class UserProfileEntity implements Parcelable {
    public static final Parcelable.Creator<UserProfileEntity> CREATOR = new UserProfileEntityCreator();

    private String uid;
    private String nickname;
    private String mobile;
    private String icon;

    public UserProfileEntity() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other puts values into the wrong fields.
     */
    UserProfileEntity(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        mobile = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(mobile);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are among the fields.
        return 0;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIcon() {
        return icon;
    }
}
