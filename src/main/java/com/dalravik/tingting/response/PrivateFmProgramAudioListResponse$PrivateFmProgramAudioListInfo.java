package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class PrivateFmProgramAudioListResponse$PrivateFmProgramAudioListInfo {
	/**
	 * suss defaults to 0 when absent, the same as an explicit 0.
	 */
	@Expose
	public int suss;
	
	final PrivateFmProgramAudioListResponse response;
	
	public PrivateFmProgramAudioListResponse$PrivateFmProgramAudioListInfo(PrivateFmProgramAudioListResponse response) {
		this.response = response;
	}
}
