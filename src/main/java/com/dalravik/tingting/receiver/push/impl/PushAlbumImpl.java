/*
 * Carries an album id, an album type and a program id for a push message, on top of the PushBase
 * fields, and moves them through an Android Parcel. writeToParcel appends the three ints after the
 * base data. The Parcel constructor reads them back in the same order once super(source) has
 * consumed the base part, so the two lists must change together. CREATOR is the framework hook for
 * rebuilding instances from a Parcel.
 */
package com.dalravik.tingting.receiver.push.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalravik.tingting.receiver.push.PushBase;

/**
 * 专辑推送
 */
public class PushAlbumImpl extends PushBase {
	private int albumId;
	private int albumType;
	private int programId;
	public static final Parcelable.Creator<PushAlbumImpl> CREATOR = new AlbumCreator();

	public PushAlbumImpl(){
		super();
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getAlbumType() {
		return albumType;
	}

	public void setAlbumType(int albumType) {
		this.albumType = albumType;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(albumId);
		dest.writeInt(albumType);
		dest.writeInt(programId);
	}

	PushAlbumImpl(Parcel source){
		super(source);
		this.albumId = source.readInt();
		this.albumType = source.readInt();
		this.programId = source.readInt();
	}

	@Override
	public String toString() {
		return super.toString() + " albumId:" + albumId + " albumType:" + albumType + " programId:" + programId ;
	}
}
