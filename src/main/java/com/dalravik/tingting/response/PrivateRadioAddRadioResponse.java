package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data carries user_fm_id only; null when the key is absent.
 */
public class PrivateRadioAddRadioResponse extends BaseResponse {
	@Expose
	public PrivateRadioAddRadioResponse$Result data;
}
