/*
 * Carries a digg action's reply as one integer, new_digg_data, under data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CommentdiggResponse extends BaseResponse {
	@Expose
	public CommentN data;

	public class CommentN {

		@Expose
		public int new_digg_data;

	}
}
