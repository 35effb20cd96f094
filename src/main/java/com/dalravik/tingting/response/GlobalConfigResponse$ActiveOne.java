package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * open is 0 when the key is missing.
 */
public class GlobalConfigResponse$ActiveOne {
	final GlobalConfigResponse owner;
	
	public GlobalConfigResponse$ActiveOne(GlobalConfigResponse owner) {
		this.owner = owner;
	}
	@Expose
	private int open;

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}
	
}
