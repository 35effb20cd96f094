/*
 * Gson model for adding a private radio; its data payload carries only the user_fm_id, as an int.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class PrivateRadioAddRadioResponse extends BaseResponse {
	@Expose
	public Result data;

	public static class Result {
		@Expose
		public int user_fm_id;
		final PrivateRadioAddRadioResponse response;

		public Result(PrivateRadioAddRadioResponse response) {
			this.response = response;
		}
	}
}
