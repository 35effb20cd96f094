/*
 * Push payload that holds one topic id beyond the PushBase fields, parcelled as a single int after
 * the base data.
 */
package com.dalravik.tingting.receiver.push.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalravik.tingting.receiver.push.PushBase;

/**
 * 专题推送
 * {@link #specialId} 专题id
 */
public class PushSpecialImpl extends PushBase {
	private int specialId;
	public static final Parcelable.Creator<PushSpecialImpl> CREATOR = new SpecialCreator();

	public PushSpecialImpl(){
		super();
	}

	public int getSpecialId() {
		return specialId;
	}

	public void setSpecialId(int specialId) {
		this.specialId = specialId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(specialId);
	}

	/**
	 * Reads the id only after super(source) has consumed the base fields, which mirrors the write
	 * order in writeToParcel; any mismatch would shift every later read.
	 */
	PushSpecialImpl(Parcel source){
		super(source);
		this.specialId = source.readInt();
	}

	@Override
	public String toString() {
		return super.toString() + " specialId:" + specialId + " ]";
	}
}
