package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.ProgramWithTime;
import com.google.gson.annotations.Expose;

public class ProgramRecommendResponse$ProgramRecommend {

	final ProgramRecommendResponse response;
	/**
	 * Same ProgramWithTime type that the full schedule response uses.
	 */
	@Expose
	public ProgramWithTime programme;

	public ProgramRecommendResponse$ProgramRecommend(
			ProgramRecommendResponse response) {
		this.response = response;
	}

}
