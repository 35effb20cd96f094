/*
 * Carries a list of order and vod_id pairs, wrapped in an AudioOrder object under the data field.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AudioOrderResponse extends BaseResponse {
	@Expose
	public AudioOrder data;

	public class AudioOrder {
		@Expose
		public ArrayList<AudioOrderInfo> list;
	}

	public class AudioOrderInfo {
		@Expose
		public int order;

		@Expose
		public int vod_id;
	}
}
