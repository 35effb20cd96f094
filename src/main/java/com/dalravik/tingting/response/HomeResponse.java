/*
 * Models a feed reply whose data holds two lists of HomeItemInfo, list and top_list.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HomeResponse extends BaseResponse {
	@Expose
	public HomeResponse.HomeDetailItemInfo data;

	public static class HomeDetailItemInfo {
		/**
		 * Both lists start empty, so a key that is absent from the JSON leaves an empty list
		 * rather than null.
		 */
		@Expose
		public ArrayList<HomeItemInfo> list = new ArrayList<HomeItemInfo>();
		@Expose
		public ArrayList<HomeItemInfo> top_list = new ArrayList<HomeItemInfo>();
	}
}
