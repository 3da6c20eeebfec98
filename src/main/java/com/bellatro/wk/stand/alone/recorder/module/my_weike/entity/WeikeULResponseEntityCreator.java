package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for WeikeULResponseEntity. newArray only allocates, so its elements start null.
 */
final class WeikeULResponseEntityCreator implements Parcelable.Creator<WeikeULResponseEntity> {
    @Override
    public WeikeULResponseEntity createFromParcel(Parcel source) {
        return new WeikeULResponseEntity(source);
    }

    @Override
    public WeikeULResponseEntity[] newArray(int size) {
        return new WeikeULResponseEntity[size];
    }
}
