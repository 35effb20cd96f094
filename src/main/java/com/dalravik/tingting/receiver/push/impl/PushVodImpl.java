/*
 * Push payload for on-demand playback that adds a vod id, a playlist id string, a user station id
 * and that station's program id to the PushBase fields. writeToParcel appends them after the base
 * data as int, string, int, int, and the Parcel constructor reads them in exactly that order.
 * Changing the type or position of one field on only one side would misread every later value.
 */
package com.dalravik.tingting.receiver.push.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalravik.tingting.receiver.push.PushBase;

/**
 * 点播接收
 */
public class PushVodImpl extends PushBase implements Parcelable {
	
	private int vodId;
	/**
	 * Unlike the int ids, this is a String, so it is parcelled with writeString and readString and
	 * may be null.
	 */
	private String playlistId;
	private int userFmId;
	private int userFmProgramId;

	public static final Parcelable.Creator<PushVodImpl> CREATOR = new VodCreator();

	public int getVodId() {
		return vodId;
	}

	public void setVodId(int vodId) {
		this.vodId = vodId;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public int getUserFmId() {
		return userFmId;
	}

	public void setUserFmId(int userFmId) {
		this.userFmId = userFmId;
	}

	public int getUserFmProgramId() {
		return userFmProgramId;
	}

	public void setUserFmProgramId(int userFmProgramId) {
		this.userFmProgramId = userFmProgramId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(vodId);
		dest.writeString(playlistId);
		dest.writeInt(userFmId);
		dest.writeInt(userFmProgramId);
	}
	
	PushVodImpl(Parcel source){
		super(source);
		this.vodId = source.readInt();
		this.playlistId = source.readString();
		this.userFmId = source.readInt();
		this.userFmProgramId = source.readInt();
	}
	public PushVodImpl(){
		super();
	}

	@Override
	public String toString() {
		return super.toString() + "vodId:" + vodId + " playlistId:" + playlistId + " userFmId:" + userFmId + " userFmProgramId:" + userFmProgramId
				+ " ]";
	}
}
