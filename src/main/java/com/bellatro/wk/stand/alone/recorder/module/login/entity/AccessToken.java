/*
 * Parcelable wrapper for one access token string; the parcel constructor reads back the single
 * string writeToParcel writes, so an instance can pass through a Bundle or Intent.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessToken implements Parcelable {
    public static final Creator<AccessToken> CREATOR = new AccessTokenCreator();
    String access_token;
    
    public AccessToken() {
    
    }
    
    protected AccessToken(Parcel in) {
        access_token = in.readString();
    }
    
    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(access_token);
    }
    
    public String getAccess_token() {
        return access_token;
    }
}
