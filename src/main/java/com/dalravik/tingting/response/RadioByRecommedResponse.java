/*
 * Gson model for recommended radios. Its payload returns the lang_id, area_id, class_id and
 * is_leaf values alongside fm_list, the same PlaybillRadio list type that ProgrammeRadioResponse
 * carries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.PlaybillRadio;
import java.util.ArrayList;

public class RadioByRecommedResponse extends BaseResponse {
	@Expose
	public RadioByRecommed data;

	public static class RadioByRecommed {

		final RadioByRecommedResponse response;
		@Expose
		public int is_leaf;
		@Expose
		public int lang_id;
		@Expose
		public int area_id;
		@Expose
		public int class_id;
		@Expose
		public ArrayList<PlaybillRadio> fm_list;

		public RadioByRecommed(
				RadioByRecommedResponse response) {
			this.response = response;
		}

	}
}
