package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Gson fills url and path from the reply's "data" object; response is not exposed, so Gson neither
 * reads nor writes it.
 */
public class UpdatePerPicResponse$UpdatePerPicInfo
{
	/**
	 * Gson cannot call this one-argument constructor, so instances it builds leave response null.
	 */
	public UpdatePerPicResponse$UpdatePerPicInfo(UpdatePerPicResponse updatePerPicResponse) {
		response = updatePerPicResponse;
	}

	@Expose
	public String url;
	
	@Expose
	public String path;

	final UpdatePerPicResponse response;
}
