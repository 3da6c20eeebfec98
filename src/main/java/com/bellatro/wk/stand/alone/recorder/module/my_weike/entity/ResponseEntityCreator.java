/*
 * Rebuilds WeikeULResponseEntity.ResponseEntity objects from a Parcel by calling their Parcel
 * constructor and allocates typed arrays; ResponseEntity.CREATOR holds an instance.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseEntityCreator implements Parcelable.Creator<WeikeULResponseEntity.ResponseEntity> {
    @Override
    public WeikeULResponseEntity.ResponseEntity createFromParcel(Parcel source) {
        return new WeikeULResponseEntity.ResponseEntity(source);
    }

    @Override
    public WeikeULResponseEntity.ResponseEntity[] newArray(int size) {
        return new WeikeULResponseEntity.ResponseEntity[size];
    }
}
