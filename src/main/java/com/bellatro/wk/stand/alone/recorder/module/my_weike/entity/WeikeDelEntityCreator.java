/*
 * Parcelable creator that restores WeikeDelEntity through its Parcel constructor and allocates
 * WeikeDelEntity arrays of the requested size.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class WeikeDelEntityCreator implements Parcelable.Creator<WeikeDelEntity> {
    @Override
    public WeikeDelEntity createFromParcel(Parcel in) {
        return new WeikeDelEntity(in);
    }

    @Override
    public WeikeDelEntity[] newArray(int size) {
        return new WeikeDelEntity[size];
    }
}
