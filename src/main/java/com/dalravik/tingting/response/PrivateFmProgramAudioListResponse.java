/*
 * Gson model for a private FM program audio list response whose data carries only the int suss. It
 * has the same shape as PrivateFmAudioListResponse but is a distinct type.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class PrivateFmProgramAudioListResponse extends BaseResponse {
	@Expose
	public PrivateFmProgramAudioListInfo data;

	public static class PrivateFmProgramAudioListInfo {
		@Expose
		public int suss;

		final PrivateFmProgramAudioListResponse response;

		public PrivateFmProgramAudioListInfo(PrivateFmProgramAudioListResponse response) {
			this.response = response;
		}
	}
}
