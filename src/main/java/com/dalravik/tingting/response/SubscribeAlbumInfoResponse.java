package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SubscribeAlbumInfoResponse extends BaseResponse {

	@Expose
	public ArrayList<SubscribeAlbumInfoResponse$SubscribeAudiosInfo> data;

	/**
	 * Gson builds the reply through this no-argument constructor.
	 */
	public SubscribeAlbumInfoResponse() {
		super();
	}
}
