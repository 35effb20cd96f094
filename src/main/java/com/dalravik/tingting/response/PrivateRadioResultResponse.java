package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * data is a JSON array here; null, not empty, if absent.
 */
public class PrivateRadioResultResponse extends BaseResponse {
	@Expose
	public ArrayList<PrivateRadioResultResponse$PrivateUser> data;
}
