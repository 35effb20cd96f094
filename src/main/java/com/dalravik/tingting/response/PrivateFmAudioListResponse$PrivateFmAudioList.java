package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class PrivateFmAudioListResponse$PrivateFmAudioList {
	/**
	 * suss is an int; a missing key reads as 0.
	 */
	@Expose
	public int suss;
	
	final PrivateFmAudioListResponse response;
	
	public PrivateFmAudioListResponse$PrivateFmAudioList(PrivateFmAudioListResponse response) {
		this.response = response;
	}
}
