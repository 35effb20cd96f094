/*
 * Gson model whose data payload holds only the int suss, plus a constructor-set back-reference to
 * the enclosing response that has no @Expose mark.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class PrivateFmAudioListResponse extends BaseResponse {
	@Expose
	public PrivateFmAudioList data;

	public static class PrivateFmAudioList {
		@Expose
		public int suss;

		final PrivateFmAudioListResponse response;

		public PrivateFmAudioList(PrivateFmAudioListResponse response) {
			this.response = response;
		}
	}
}
