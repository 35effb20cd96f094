package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SubscribeAlbumByTypeResponse extends BaseResponse {

	@Expose
	public ArrayList<SubscribeAlbumByTypeResponse$AlbumList_Type> data;

	/**
	 * Kept public and argument-free so Gson can build the reply with it.
	 */
	public SubscribeAlbumByTypeResponse() {
	}
}
