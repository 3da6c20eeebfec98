/*
 * Parcelable pair of username and password filled through the setters; with no getters, the fields
 * are read only from the parcel or by code in this package, since they are package-private.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginEntity implements Parcelable {
    public static final Creator<LoginEntity> CREATOR = new LoginEntityCreator();
    String username;
    String password;
    
    public LoginEntity() {
    
    }
    
    /**
     * Reads username before password, the order writeToParcel uses.
     */
    protected LoginEntity(Parcel in) {
        username = in.readString();
        password = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
}
