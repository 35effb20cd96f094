package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data stays null when the reply has no "data" key.
 */
public class FmByNetWorkResponse extends BaseResponse {
	@Expose
	public FmByNetWorkResponse$NetWorkFmOption data;
}
