package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AlbumAudioInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album's audios; data (and its list) is null when the reply has none.
 */
public class AlbumAudioListResponse extends BaseResponse {
	@Expose
	public AlbumAudioList data;

	public List<AlbumAudioInfo> getList() {
		return data == null ? null : data.list;
	}

	public static class AlbumAudioList {
		@Expose
		public int total;
		@Expose
		public ArrayList<AlbumAudioInfo> list;
	}
}
