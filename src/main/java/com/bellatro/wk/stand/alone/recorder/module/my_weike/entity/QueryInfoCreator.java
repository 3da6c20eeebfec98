/*
 * Rebuilds WeikeListQueryEntity.QueryInfo objects from a Parcel through their Parcel constructor
 * and allocates arrays of them; QueryInfo.CREATOR holds an instance.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class QueryInfoCreator implements Parcelable.Creator<WeikeListQueryEntity.QueryInfo> {
    @Override
    public WeikeListQueryEntity.QueryInfo createFromParcel(Parcel source) {
        return new WeikeListQueryEntity.QueryInfo(source);
    }

    @Override
    public WeikeListQueryEntity.QueryInfo[] newArray(int size) {
        return new WeikeListQueryEntity.QueryInfo[size];
    }
}
