/*
 * Carries a programme-list reply whose data pairs a total with a list of Programs entries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.Programs;
import java.util.ArrayList;

public class GetPrivateRadioProgramResponse extends BaseResponse {

	@Expose
	public ProgramWithPrivateRadio data;

	public static class ProgramWithPrivateRadio {

		final GetPrivateRadioProgramResponse owner;

		public ProgramWithPrivateRadio(GetPrivateRadioProgramResponse owner) {
			this.owner = owner;
		}

		/**
		 * Parsed separately from programme_list, so it is not tied to that list's size.
		 */
		@Expose
		public int total;
		@Expose
		public ArrayList<Programs> programme_list;
	}
}
