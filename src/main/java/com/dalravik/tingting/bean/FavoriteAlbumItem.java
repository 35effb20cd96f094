/*
 * An album favourite held as a Serializable value, so it can be put in an Intent or Bundle. Gson
 * fills the @Expose fields from JSON, and each field has both a getter and a setter.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * An album kept among the favorites.
 */
public class FavoriteAlbumItem implements Serializable {

	/**
	 * Pinned to 1 so Java does not derive a version number from the class shape; a saved copy then
	 * still reads back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private int album_id;
	/**
	 * album_type and program_id are stored beside the album's id and passed through unchanged.
	 */
	@Expose
	private int album_type;
	@Expose
	private int program_id;
	@Expose
	private String title;
	@Expose
	private String cover_url;
	@Expose
	private int is_end;
	@Expose
	private int play_times;
	@Expose
	private int vod_num;

	public int getAlbum_id() {
		return album_id;
	}

	public int getAlbum_type() {
		return album_type;
	}

	public int getProgram_id() {
		return program_id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover_url() {
		return cover_url;
	}

	public int getIs_end() {
		return is_end;
	}

	public int getPlay_times() {
		return play_times;
	}

	public int getVod_num() {
		return vod_num;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public void setAlbum_type(int album_type) {
		this.album_type = album_type;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setIs_end(int is_end) {
		this.is_end = is_end;
	}

	public void setPlay_times(int play_times) {
		this.play_times = play_times;
	}

	public void setVod_num(int vod_num) {
		this.vod_num = vod_num;
	}
}
