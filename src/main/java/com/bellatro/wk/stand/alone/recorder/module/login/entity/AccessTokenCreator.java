/*
 * Parcelable creator for AccessToken: rebuilds one by handing the Parcel to its Parcel
 * constructor, and allocates typed arrays of the requested size.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AccessTokenCreator implements Parcelable.Creator<AccessToken> {
    @Override
    public AccessToken createFromParcel(Parcel source) {
        return new AccessToken(source);
    }
    
    @Override
    public AccessToken[] newArray(int size) {
        return new AccessToken[size];
    }
}
