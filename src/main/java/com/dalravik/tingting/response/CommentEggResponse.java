/*
 * Returns the reply to an egg action as one integer, new_egg_data, under data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CommentEggResponse extends BaseResponse {
	@Expose
	public CommentN data;

	public class CommentN {
		@Expose
		public int new_egg_data;
	}
}
