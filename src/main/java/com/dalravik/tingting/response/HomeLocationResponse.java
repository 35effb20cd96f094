/*
 * Models a reply whose data holds one radio_id together with its name.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class HomeLocationResponse extends BaseResponse {
	@Expose
	public HomeLocationResponse.HomeLocationInfo data;

	public static class HomeLocationInfo {
		@Expose
		public int radio_id;
		@Expose
		public String name;
	}
}
