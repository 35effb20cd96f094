/*
 * Holds one album of a user's page as Gson reads it, keeping the JSON key names as field names,
 * and hands each value out unchanged through the matching AlbumInfoBase getter, so album lists
 * read it like any other album type.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * An album of a user's page, read through the AlbumInfoBase accessors.
 */
public class AlbumInfo1 extends AlbumInfoBase {

	/**
	 * The fields are public, so callers may read or change them directly as well as through the
	 * getters.
	 */
	@Expose
	public int album_id;
	@Expose
	public String title;
	@Expose
	public String cover_url;
	@Expose
	public int is_end;
	@Expose
	public long update_vod_time;
	@Expose
	public int play_times;
	@Expose
	public int vod_num;

	@Override
	public int getAlbumId() {
		return album_id;
	}

	@Override
	public String getAlbumName() {
		return title;
	}

	@Override
	public String getAlbumUrl() {
		return cover_url;
	}

	@Override
	public int getIsEnd() {
		return is_end;
	}

	@Override
	public long getUpdateTime() {
		return update_vod_time;
	}

	@Override
	public int getPlayTimes() {
		return play_times;
	}

	@Override
	public int getVodNum() {
		return vod_num;
	}
}
