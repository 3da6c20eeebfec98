/*
 * Parcelable payload holding a phone number, a password and a numeric code.
 * WKSAResetPwdConfirmFragment fills it through the setters and serializes it to JSON with Gson for
 * the reset request.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpEntity implements Parcelable {
    public static final Creator<SignUpEntity> CREATOR = new SignUpEntityCreator();
    /**
     * Gson serializes these fields by name, so renaming one changes the JSON key that is sent.
     */
    String number;
    String password;
    int code;
    
    public SignUpEntity() {
    
    }
    
    /**
     * Reads number, password and code in the same order that writeToParcel writes them.
     */
    protected SignUpEntity(Parcel in) {
        number = in.readString();
        password = in.readString();
        code = in.readInt();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(password);
        dest.writeInt(code);
    }
    
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getNumber() {
        return number;
    }
    
    public void setNumber(String number) {
        this.number = number;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
}
