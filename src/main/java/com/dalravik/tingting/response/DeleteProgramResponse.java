/*
 * Carries the reply to deleting a programme as one integer, succ, under data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class DeleteProgramResponse extends BaseResponse {
	@Expose
	public DeleteProgramResult data;

	public class DeleteProgramResult {
		@Expose
		public int succ;
	}
}
