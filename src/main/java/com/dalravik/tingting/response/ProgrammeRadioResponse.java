/*
 * Gson model for a paged radio list. The payload pairs the total and total_page counts with
 * fm_list, a list of PlaybillRadio entries that RadioByRecommedResponse also uses.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.PlaybillRadio;
import java.util.ArrayList;

public class ProgrammeRadioResponse extends BaseResponse {
	@Expose
	public ProgrammeRadioData data;

	public static class ProgrammeRadioData {

		final ProgrammeRadioResponse response;
		@Expose
		public int total;
		@Expose
		public int total_page;
		@Expose
		public ArrayList<PlaybillRadio> fm_list;

		public ProgrammeRadioData(
				ProgrammeRadioResponse response) {
			this.response = response;
		}

	}
}
