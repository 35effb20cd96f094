package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalConfigResponse$ActiveConfigInfo {

	final GlobalConfigResponse owner;
	
	public GlobalConfigResponse$ActiveConfigInfo(GlobalConfigResponse owner) {
		this.owner = owner;
	}
	/**
	 * This key starts with a digit and cannot be a Java name; renaming the field is harmless, but
	 * changing the string breaks parsing.
	 */
	@Expose
	@SerializedName("2015zbds")
	private GlobalConfigResponse$ActiveOne oneInfo;

	public GlobalConfigResponse$ActiveOne getOneInfo() {
		return oneInfo;
	}

	public void setOneInfo(GlobalConfigResponse$ActiveOne oneInfo) {
		this.oneInfo = oneInfo;
	}
	
}
