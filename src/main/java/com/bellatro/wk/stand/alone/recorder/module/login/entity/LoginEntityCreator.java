/*
 * Parcelable creator for LoginEntity: rebuilds one by handing the Parcel to its Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginEntityCreator implements Parcelable.Creator<LoginEntity> {
    @Override
    public LoginEntity createFromParcel(Parcel source) {
        return new LoginEntity(source);
    }
    
    @Override
    public LoginEntity[] newArray(int size) {
        return new LoginEntity[size];
    }
}
