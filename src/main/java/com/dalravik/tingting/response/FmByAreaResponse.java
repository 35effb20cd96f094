package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Gson fills data from the "data" key; it stays null when the key is absent.
 */
public class FmByAreaResponse extends BaseResponse{
	@Expose
	public FmByAreaResponse$FmByAreaValue data;
}
