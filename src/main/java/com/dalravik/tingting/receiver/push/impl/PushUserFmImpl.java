/*
 * Push payload that names a user station by id, on top of the PushBase fields. The id is written
 * as one int after the base data and read back from the same slot by the Parcel constructor.
 */
package com.dalravik.tingting.receiver.push.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalravik.tingting.receiver.push.PushBase;

/**
 * 用户电台跳转 
 * {@link #userFmId} 用户电台id 
 */
public class PushUserFmImpl extends PushBase implements Parcelable {
	private int userFmId;
	/**
	 * Framework entry point for rebuilding this type from a Parcel.
	 */
	public static final Parcelable.Creator<PushUserFmImpl> CREATOR = new UserFmCreator();

	public PushUserFmImpl() {
		super();
	}

	public int getUserFmId() {
		return userFmId;
	}

	public void setUserFmId(int userFmId) {
		this.userFmId = userFmId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(userFmId);
	}

	PushUserFmImpl(Parcel source) {
		super(source);
		this.userFmId = source.readInt();
	}

	@Override
	public String toString() {
		return super.toString() + " userFmId:" + userFmId + " ]";
	}
}
