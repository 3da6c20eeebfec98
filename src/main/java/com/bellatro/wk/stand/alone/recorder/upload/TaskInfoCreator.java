/*
 * Rebuilds ULTaskInfo from a Parcel through its Parcel constructor and allocates typed arrays,
 * acting as its CREATOR.
 */
package com.bellatro.wk.stand.alone.recorder.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskInfoCreator implements Parcelable.Creator<ULTaskInfo> {
    @Override
    public ULTaskInfo createFromParcel(Parcel in) {
        return new ULTaskInfo(in);
    }

    @Override
    public ULTaskInfo[] newArray(int size) {
        return new ULTaskInfo[size];
    }
}
