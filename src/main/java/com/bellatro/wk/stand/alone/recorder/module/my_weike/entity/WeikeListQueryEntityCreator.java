package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Android calls this to rebuild a WeikeListQueryEntity from a Parcel and to allocate arrays.
 */
final class WeikeListQueryEntityCreator implements Parcelable.Creator<WeikeListQueryEntity> {
    @Override
    public WeikeListQueryEntity createFromParcel(Parcel source) {
        return new WeikeListQueryEntity(source);
    }

    @Override
    public WeikeListQueryEntity[] newArray(int size) {
        return new WeikeListQueryEntity[size];
    }
}
