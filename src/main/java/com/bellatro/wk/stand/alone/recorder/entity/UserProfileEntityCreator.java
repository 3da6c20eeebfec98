/*
 * Parcelable creator that rebuilds a UserProfileEntity from a Parcel through that class's Parcel
 * constructor, and makes typed arrays of it.
 */
package com.bellatro.wk.stand.alone.recorder.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class UserProfileEntityCreator implements Parcelable.Creator<UserProfileEntity> {
    @Override
    public UserProfileEntity createFromParcel(Parcel parcel) {
        // The order in which fields are read is fixed by the UserProfileEntity(Parcel)
        // constructor.
        return new UserProfileEntity(parcel);
    }

    @Override
    public UserProfileEntity[] newArray(int size) {
        // The new array holds only nulls until the caller fills it.
        return new UserProfileEntity[size];
    }
}
