package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Gson builds this without the constructor, so only succ is set and response stays null.
 */
public class UpdateUserFmResponse$UpdateUserFmResult
{
	public UpdateUserFmResponse$UpdateUserFmResult(UpdateUserFmResponse updateUserFmResponse) {
		response = updateUserFmResponse;
	}

	/**
	 * succ defaults to 0 when the key is missing from the reply.
	 */
	@Expose
	public int succ;
	
	final UpdateUserFmResponse response;

}
