/*
 * Push payload that holds one station id beyond the PushBase fields. writeToParcel appends it as
 * an int after the base data, and the Parcel constructor reads it back from that same slot, so
 * both sides must change together.
 */
package com.dalravik.tingting.receiver.push.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalravik.tingting.receiver.push.PushBase;

/**
 * 普通电台跳转
 * {@link #fmId} 电台id
 */
public class PushFmImpl extends PushBase {
	private int fmId;
	public static final Parcelable.Creator<PushFmImpl> CREATOR = new FmCreator();

	public PushFmImpl(){
		super();
	}

	public int getFmId() {
		return fmId;
	}

	public void setFmId(int fmId) {
		this.fmId = fmId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(fmId);
	}

	PushFmImpl(Parcel source){
		super(source);
		this.fmId = source.readInt();
	}

	@Override
	public String toString() {
		return super.toString() + " fmId:" + fmId + " ]";
	}
}
