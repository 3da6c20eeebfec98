/*
 * Parcelable creator for OthersLoginEntity: passes the Parcel to that class's Parcel constructor
 * and allocates arrays of the requested size for bulk unparcelling.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class OthersLoginEntityCreator implements Parcelable.Creator<OthersLoginEntity> {
    @Override
    public OthersLoginEntity createFromParcel(Parcel source) {
        return new OthersLoginEntity(source);
    }
    
    @Override
    public OthersLoginEntity[] newArray(int size) {
        return new OthersLoginEntity[size];
    }
}
