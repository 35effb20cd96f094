/*
 * Holds an area's id, name and sortKey and carries them between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the three fields in one fixed order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.dalravik.tingting.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An area stations can be chosen by; sortKey is the pinyin of its name, which orders and groups
 * the list by first letter.
 */
public class FmAreaInfo implements Parcelable {

	private int id;
	private String name;
	private String sortKey;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public FmAreaInfo() {
	}

	/**
	 * Reads the int, then name, then sortKey, as writeToParcel writes them; changing the order on
	 * one side only shifts every later field.
	 */
	protected FmAreaInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		sortKey = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(sortKey);
	}

	@Override
	public int describeContents() {
		// 0 because no field holds a file descriptor.
		return 0;
	}

	public static final Creator<FmAreaInfo> CREATOR = new Creator<FmAreaInfo>() {
		@Override
		public FmAreaInfo createFromParcel(Parcel in) {
			return new FmAreaInfo(in);
		}

		@Override
		public FmAreaInfo[] newArray(int size) {
			return new FmAreaInfo[size];
		}
	};
}
