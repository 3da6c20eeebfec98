/*
 * Parcelable creator for SignUpEntity: delegates to its protected Parcel constructor and allocates
 * typed arrays.
 */
package com.bellatro.wk.stand.alone.recorder.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class SignUpEntityCreator implements Parcelable.Creator<SignUpEntity> {
	@Override
	public SignUpEntity createFromParcel(Parcel source) {
		return new SignUpEntity(source);
	}
	
	@Override
	public SignUpEntity[] newArray(int size) {
		return new SignUpEntity[size];
	}
}
