/*
 * Gson model for program detail, whose payload joins a ProgramBean with a UserStatuBean so both
 * arrive in one object. Either one stays null when its key is absent from the JSON.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.ProgramBean;
import com.dalravik.tingting.bean.UserStatuBean;

public class ProgramDetailResponse extends BaseResponse {
	@Expose
	public ProgramDetailInfo data;

	public static class ProgramDetailInfo {
		@Expose
		public ProgramBean program_info;
		@Expose
		public UserStatuBean user_info;

		final ProgramDetailResponse response;

		public ProgramDetailInfo(
				ProgramDetailResponse response) {
			this.response = response;
		}
	}
}
