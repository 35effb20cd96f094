package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.ProgramBean;
import com.dalravik.tingting.bean.UserStatuBean;
import com.google.gson.annotations.Expose;

public class ProgramDetailResponse$ProgramDetailInfo {
	/**
	 * Either object stays null when its key is missing from the JSON.
	 */
	@Expose
	public ProgramBean program_info;
	@Expose
	public UserStatuBean user_info;

	final ProgramDetailResponse response;

	public ProgramDetailResponse$ProgramDetailInfo(
			ProgramDetailResponse response) {
		this.response = response;
	}
}
