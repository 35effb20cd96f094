/*
 * Carries the reply to a single-to-more change as one integer, succ, inside data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class ChangeSingleToMoreResponse extends BaseResponse {
	@Expose
	public ChangeSingleToMoreResult data;

	public class ChangeSingleToMoreResult {
		@Expose
		public int succ;
	}
}
