package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data carries only the suss result; null if the key is absent.
 */
public class PrivateFmAudioListResponse extends BaseResponse {
	@Expose
	public PrivateFmAudioListResponse$PrivateFmAudioList data;
}
