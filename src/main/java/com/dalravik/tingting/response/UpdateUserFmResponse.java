/*
 * Holds a server reply whose data part carries a single integer, succ, read by Gson from the JSON
 * next to the fields BaseResponse holds.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * @Description: 新增或更改自建Fm信息
 */
public class UpdateUserFmResponse extends BaseResponse 
{

	@Expose
	public UpdateUserFmResult data;

	public static class UpdateUserFmResult
	{
		public UpdateUserFmResult(UpdateUserFmResponse updateUserFmResponse) {
			response = updateUserFmResponse;
		}

		@Expose
		public int succ;

		final UpdateUserFmResponse response;

	}
}
