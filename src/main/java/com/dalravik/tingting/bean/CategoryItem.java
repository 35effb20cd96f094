/*
 * A category or style that can travel between screens in a Parcel. Its Parcel constructor and
 * writeToParcel must handle the four fields in the same order.
 */
package com.dalravik.tingting.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category or style the user can pick, in the order the user gave them; selected is 1 when
 * picked.
 */
public class CategoryItem implements Parcelable {

	private int id;
	private String name;
	private int selected;
	private int orderId;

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

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public CategoryItem() {
	}

	/**
	 * Reads id, name, selected and orderId in exactly the order writeToParcel writes them; if one
	 * order changes and the other does not, values land in the wrong fields.
	 */
	protected CategoryItem(Parcel in) {
		id = in.readInt();
		name = in.readString();
		selected = in.readInt();
		orderId = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(selected);
		dest.writeInt(orderId);
	}

	/**
	 * Nothing written is a file descriptor, so no content flags are set.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild items from a Parcel; newArray
	 * sizes arrays of them.
	 */
	public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
		@Override
		public CategoryItem createFromParcel(Parcel in) {
			return new CategoryItem(in);
		}

		@Override
		public CategoryItem[] newArray(int size) {
			return new CategoryItem[size];
		}
	};
}
