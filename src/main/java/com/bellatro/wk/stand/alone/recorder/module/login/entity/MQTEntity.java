/*
 * Parcelable holder for a user profile record: sex, school, icon URL, ids, names and role. The
 * Parcel constructor reads the nine fields in exactly the order writeToParcel writes them, and
 * MQTEntityCreator calls that constructor to unparcel. Outside parcelling, instances are built
 * with the public no-arg constructor and then filled through the setters.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MQTEntity implements Parcelable {
    /**
     * Looked up by Android's Parcelable machinery when unparcelling; delegates to
     * MQTEntityCreator.
     */
    public static final Creator<MQTEntity> CREATOR = new MQTEntityCreator();
    private String sex;
    private String schoolName;
    private String iconUrl;
    private int userId;
    private String name;
    private String userName;
    private String role;
    private int schoolId;
    private int teacherId;
    
    public MQTEntity() {
    
    }
    
    /**
     * Reads strings and ints by position, so an added or reordered field must change here and in
     * writeToParcel together, or every later field reads a shifted value.
     */
    protected MQTEntity(Parcel in) {
        sex = in.readString();
        schoolName = in.readString();
        iconUrl = in.readString();
        userId = in.readInt();
        name = in.readString();
        userName = in.readString();
        role = in.readString();
        schoolId = in.readInt();
        teacherId = in.readInt();
    }
    
    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The write order is the read order of the Parcel constructor: sex, schoolName, iconUrl,
     * userId, name, userName, role, schoolId, teacherId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sex);
        dest.writeString(schoolName);
        dest.writeString(iconUrl);
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(role);
        dest.writeInt(schoolId);
        dest.writeInt(teacherId);
    }
    
    /**
     * The setters and getters below are plain field access with no validation; null strings are
     * stored and parcelled as they are.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }
    
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
    
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public void setRole(String role) {
        this.role = role;
    }
    
    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
    
    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }
    
    public String getSex() {
        return sex;
    }
    
    public String getSchoolName() {
        return schoolName;
    }
    
    public String getIconUrl() {
        return iconUrl;
    }
    
    public int getUserId() {
        return userId;
    }
    
    public String getName() {
        return name;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public String getRole() {
        return role;
    }
    
    public int getSchoolId() {
        return schoolId;
    }
    
    public int getTeacherId() {
        return teacherId;
    }
}
