package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * One favorite kept on the device that is to be sent to the server: its kind (1 audio, 2 album,
 * 3 station, 4 headline, 5 private radio) and its id there.
 */
public class SyncFavoriteData {
	@Expose
	public int type;
	@Expose
	public int id;

	public SyncFavoriteData(int type, int id) {
		this.type = type;
		this.id = id;
	}
}
