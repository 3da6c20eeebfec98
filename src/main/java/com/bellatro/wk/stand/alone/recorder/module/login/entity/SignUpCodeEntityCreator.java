/*
 * Parcelable creator for SignUpCodeEntity: passes the Parcel to that class's Parcel constructor
 * and allocates arrays of the requested size for bulk unparcelling.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class SignUpCodeEntityCreator implements Parcelable.Creator<SignUpCodeEntity> {
    @Override
    public SignUpCodeEntity createFromParcel(Parcel source) {
        return new SignUpCodeEntity(source);
    }
    
    @Override
    public SignUpCodeEntity[] newArray(int size) {
        return new SignUpCodeEntity[size];
    }
}
