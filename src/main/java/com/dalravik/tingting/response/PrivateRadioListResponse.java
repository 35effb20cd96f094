package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds owner, total and the list; null if absent.
 */
public class PrivateRadioListResponse extends BaseResponse {
	@Expose
	public PrivateRadioListResponse$MyPrivateRadioListResult data;
}
