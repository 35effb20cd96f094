package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Same envelope as the program variant; data is null when absent.
 */
public class PlayPrivateFmResponse extends BaseResponse {
	@Expose
	public PlayPrivateFmResponse$PlayPrivateFmInfo data;
}
