/*
 * Maps the reply to deleting a forward item to one integer, succ, under data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class DeleteForwardItemResponse extends BaseResponse {
	@Expose
	public DeleteForwardItemInfo data;

	public class DeleteForwardItemInfo {
		@Expose
		public int succ;
	}
}
