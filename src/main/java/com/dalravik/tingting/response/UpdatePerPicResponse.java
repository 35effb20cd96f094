/*
 * Holds the data part of a server reply as Gson maps it: one url and one path string inside data,
 * next to what BaseResponse carries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * @Description: 修改用户头像
 */
public class UpdatePerPicResponse extends BaseResponse {
	@Expose
	public UpdatePerPicInfo data;

	public static class UpdatePerPicInfo
	{
		public UpdatePerPicInfo(UpdatePerPicResponse updatePerPicResponse) {
			response = updatePerPicResponse;
		}

		@Expose
		public String url;

		@Expose
		public String path;

		final UpdatePerPicResponse response;
	}
}
