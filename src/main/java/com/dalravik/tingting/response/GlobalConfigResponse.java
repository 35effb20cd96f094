package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Fields here are private with accessors, unlike other responses; Gson still reads them through
 * reflection.
 */
public class GlobalConfigResponse  extends BaseResponse{

	@Expose
	private GlobalConfigResponse$GlobalConfigInfo data;

	public GlobalConfigResponse$GlobalConfigInfo getData() {
		return data;
	}

	public void setData(GlobalConfigResponse$GlobalConfigInfo data) {
		this.data = data;
	}
	
}
