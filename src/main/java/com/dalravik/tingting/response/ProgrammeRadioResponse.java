package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds the paging totals and fm_list; null if absent.
 */
public class ProgrammeRadioResponse extends BaseResponse {
	@Expose
	public ProgrammeRadioResponse$ProgrammeRadioData data;
}
