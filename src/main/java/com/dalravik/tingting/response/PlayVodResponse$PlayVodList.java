package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AnchorsList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Album-level data; each album_vod_list entry builds its own play string through getPlayInfo.
 */
public class PlayVodResponse$PlayVodList {

	final PlayVodResponse response;
	@Expose
	public String performer;
	@Expose
	public int program_id;
	@Expose
	public ArrayList<AnchorsList> album_anchors_list;
	@Expose
	public String speaker_status_name;
	@Expose
	public String album_cover_base_url;
	@Expose
	public int album_id;
	@Expose
	public String album_name;
	@Expose
	public String recommendation;
	@Expose
	public int album_type;
	/**
	 * Null, not empty, when the key is absent.
	 */
	@Expose
	public ArrayList<PlayVodResponse$PlayVodAlbumVodList> album_vod_list;

	public PlayVodResponse$PlayVodList(PlayVodResponse response) {
		this.response = response;
	}

}
