/*
 * Gson response whose data field carries a single comment total count.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CommentTotalResponse extends BaseResponse {
	public static class CommentTotal {
		@Expose
		public int total;
	}

	@Expose
	public CommentTotal data;
}
