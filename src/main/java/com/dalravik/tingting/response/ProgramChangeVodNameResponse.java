/*
 * Gson model for renaming a VOD in a program. The payload holds only the int succ and a
 * constructor-set back-reference.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class ProgramChangeVodNameResponse extends BaseResponse {
	@Expose
	public ProgramChangeVodNameResult data;

	public static class ProgramChangeVodNameResult {
		@Expose
		public int succ;
		final ProgramChangeVodNameResponse response;

		public ProgramChangeVodNameResult(ProgramChangeVodNameResponse response) {
			this.response = response;
		}
	}
}
