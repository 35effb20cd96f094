package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Both fields come from the list response's owner object.
 */
public class PrivateRadioListResponse$Owner {
	@Expose
	public int userid;
	@Expose
	public String nickname;
	
	final PrivateRadioListResponse response;
	
	public PrivateRadioListResponse$Owner(PrivateRadioListResponse response) {
		this.response = response;
	}
}
