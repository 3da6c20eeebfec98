/*
 * Parcelable holding a number string and an int type, set through the setters and moved through a
 * parcel as a string and then an int.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpCodeEntity implements Parcelable {
    public static final Creator<SignUpCodeEntity> CREATOR = new SignUpCodeEntityCreator();
    String number;
    int type;
    
    public SignUpCodeEntity() {
    
    }
    
    protected SignUpCodeEntity(Parcel in) {
        number = in.readString();
        // Must follow readString because writeToParcel writes the string first; a type never set
        // parcels as 0.
        type = in.readInt();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(type);
    }
    
    public void setNumber(String number) {
        this.number = number;
    }
    
    public void setType(int type) {
        this.type = type;
    }
}
