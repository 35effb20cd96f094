/*
 * Reports the result of cancelling a favorite as one integer, succ, under data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CancelFavoriteResponse extends BaseResponse {
	@Expose
	public CancelFavoriteResponseInfo data;

	public class CancelFavoriteResponseInfo {
		@Expose
		public int succ;
	}
}
