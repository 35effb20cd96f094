package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Gson fills data from the JSON "data" object; it stays null if that key is absent.
 */
public class PlayPrivateFmProgramResponse extends BaseResponse {
	@Expose
	public PlayPrivateFmProgramResponse$PlayPrivateFmProgramInfo data;
}
