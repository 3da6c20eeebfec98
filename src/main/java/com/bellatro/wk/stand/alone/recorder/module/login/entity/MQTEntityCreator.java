/*
 * Parcelable creator for MQTEntity: createFromParcel calls its protected Parcel constructor, which
 * is reachable from this package, and newArray allocates typed arrays.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MQTEntityCreator implements Parcelable.Creator<MQTEntity> {
    @Override
    public MQTEntity createFromParcel(Parcel source) {
        return new MQTEntity(source);
    }
    
    @Override
    public MQTEntity[] newArray(int size) {
        return new MQTEntity[size];
    }
}
