package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds the filter ids and programme; null if absent.
 */
public class ProgramAllResponse extends BaseResponse {
	@Expose
	public ProgramAllResponse$ProgramAll data;
}
