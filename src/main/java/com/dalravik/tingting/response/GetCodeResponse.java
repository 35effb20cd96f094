/*
 * Models a reply that returns a code together with its int timestamp and the mobile string.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class GetCodeResponse extends BaseResponse {
	@Expose
	public GetCodeInfo data;

	public static class GetCodeInfo {

		@Expose
		public String code;

		@Expose
		public int timestamp;

		@Expose
		public String mobile;

	}
}
