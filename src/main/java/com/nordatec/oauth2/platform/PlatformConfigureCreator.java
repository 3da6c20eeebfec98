/*
 * Parcelable creator that rebuilds a PlatformConfigure through its Parcel constructor, which must
 * read fields in the order they were written.
 */
package com.nordatec.oauth2.platform;

import android.os.Parcel;
import android.os.Parcelable;

final class PlatformConfigureCreator implements Parcelable.Creator<PlatformConfigure> {
    @Override
    public PlatformConfigure createFromParcel(Parcel in) {
        return new PlatformConfigure(in);
    }

    @Override
    public PlatformConfigure[] newArray(int size) {
        return new PlatformConfigure[size];
    }
}
