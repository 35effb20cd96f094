/*
 * Push payload that carries a target URL string beyond the PushBase fields and passes it through a
 * Parcel after the base data.
 */
package com.dalravik.tingting.receiver.push.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalravik.tingting.receiver.push.PushBase;

/**
 * URL 跳转推送
 */
public class PushUrlImpl extends PushBase {
	private String url;
	public  static final Parcelable.Creator<PushUrlImpl> CREATOR = new UrlCreator();

	public PushUrlImpl(){
		super();
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Parcel.writeString accepts null, and readString in the constructor returns null again,
		// so an unset url survives the round trip.
		dest.writeString(url);
	}

	PushUrlImpl(Parcel source){
		super(source);
		this.url = source.readString();
	}

	@Override
	public String toString() {
		return super.toString() + " url:" + url + " ]";
	}
}
