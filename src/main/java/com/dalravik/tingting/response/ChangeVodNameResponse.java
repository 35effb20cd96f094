/*
 * Maps the reply to renaming a vod to a single integer, succ, under data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class ChangeVodNameResponse extends BaseResponse {
	@Expose
	public ChangeVodNameResult data;

	public class ChangeVodNameResult {
		@Expose
		public int succ;
	}
}
