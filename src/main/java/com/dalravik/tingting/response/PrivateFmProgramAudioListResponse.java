package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Wraps a single suss result in data; null when not sent.
 */
public class PrivateFmProgramAudioListResponse extends BaseResponse {
	@Expose
	public PrivateFmProgramAudioListResponse$PrivateFmProgramAudioListInfo data;
}
