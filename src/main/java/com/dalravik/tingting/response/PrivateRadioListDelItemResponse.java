/*
 * Gson model for deleting a private radio list item. The payload holds only the int succ, with a
 * constructor-set back-reference to the response.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class PrivateRadioListDelItemResponse extends BaseResponse {
	@Expose
	public DelPrivateRadioResult data;

	public static class DelPrivateRadioResult {

		@Expose
		public int succ;

		final PrivateRadioListDelItemResponse response;

		public DelPrivateRadioResult(PrivateRadioListDelItemResponse response) {
			this.response = response;
		}
	}
}
