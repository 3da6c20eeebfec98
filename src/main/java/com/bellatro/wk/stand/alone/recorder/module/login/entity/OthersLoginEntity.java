/*
 * Parcelable pair of a uid and a type string set through the setters; the fields are
 * package-private, so apart from the parcel only code in this package reads them.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OthersLoginEntity implements Parcelable {
    public static final Creator<OthersLoginEntity> CREATOR = new OthersLoginEntityCreator();
    String uid;
    String type;
    
    public OthersLoginEntity() {
    
    }
    
    /**
     * Reads uid then type, matching writeToParcel; change one order alone and the two values swap.
     */
    protected OthersLoginEntity(Parcel in) {
        uid = in.readString();
        type = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(type);
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setType(String type) {
        this.type = type;
    }
}
