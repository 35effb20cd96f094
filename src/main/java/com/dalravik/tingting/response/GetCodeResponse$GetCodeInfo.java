package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class GetCodeResponse$GetCodeInfo {

	@Expose
	public String code;

	/**
	 * An int, so a timestamp above 2147483647 fails to parse.
	 */
	@Expose
	public int timestamp;

	@Expose
	public String mobile;

}
