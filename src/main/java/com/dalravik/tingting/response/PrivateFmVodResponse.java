/*
 * Gson model whose payload pairs an audio_num count with an ids list and a list of
 * MyPrivateRadioVodListResponse.PrivateRadioVod items. All three values are stored as received,
 * with no link enforced between them.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class PrivateFmVodResponse extends BaseResponse {
	@Expose
	public PrivateFmVodInfo data;

	public static class PrivateFmVodInfo {
		@Expose
		public int audio_num;
		@Expose
		public ArrayList<Integer> ids;
		@Expose
		public ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> list;

		final PrivateFmVodResponse response;

		public PrivateFmVodInfo(PrivateFmVodResponse response) {
			this.response = response;
		}
	}
}
