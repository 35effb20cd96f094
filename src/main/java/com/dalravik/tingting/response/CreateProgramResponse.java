/*
 * Maps a programme creation reply to the new fm_programme_id and its user_fm_id.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CreateProgramResponse extends BaseResponse {
	@Expose
	public CreateProgramResult data;

	public class CreateProgramResult {
		@Expose
		public int fm_programme_id;
		@Expose
		public int user_fm_id;
	}
}
