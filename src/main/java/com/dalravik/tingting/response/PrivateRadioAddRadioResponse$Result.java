package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class PrivateRadioAddRadioResponse$Result {
	/**
	 * user_fm_id reads as 0 if missing, the same as a sent 0.
	 */
	@Expose
	public int user_fm_id;
	final PrivateRadioAddRadioResponse response;
	
	public PrivateRadioAddRadioResponse$Result(PrivateRadioAddRadioResponse response) {
		this.response = response;
	}
}
