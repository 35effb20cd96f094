/*
 * Models one page of followers: the page number, page size, total count and the list of
 * FollwersInfo entries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.FollwersInfo;
import java.util.ArrayList;

public class ForwardAddFollwersResponse extends BaseResponse {
	@Expose
	public ForwardFollwersInfo data;

	public static class ForwardFollwersInfo {
		@Expose
		public int limit;
		@Expose
		public int page;
		/**
		 * Total across all pages, not the size of follow_list.
		 */
		@Expose
		public int follow_total;
		@Expose
		public ArrayList<FollwersInfo> follow_list;
	}
}
