package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data carries only the succ flag; null when absent.
 */
public class PrivateRadioListDelItemResponse extends BaseResponse {
	@Expose
	public PrivateRadioListDelItemResponse$DelPrivateRadioResult data;
}
