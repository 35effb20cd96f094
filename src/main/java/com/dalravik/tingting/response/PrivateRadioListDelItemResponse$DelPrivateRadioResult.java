package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class PrivateRadioListDelItemResponse$DelPrivateRadioResult {
	
	/**
	 * succ is an int; absence and 0 look the same.
	 */
	@Expose
	public int succ;
	
	final PrivateRadioListDelItemResponse response;
	
	public PrivateRadioListDelItemResponse$DelPrivateRadioResult(PrivateRadioListDelItemResponse response) {
		this.response = response;
	}
}
