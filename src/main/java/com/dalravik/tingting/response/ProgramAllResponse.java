/*
 * Gson model for a schedule payload that wraps a single ProgramWithTime object together with the
 * day, hour range and classification values sent with it. All of these are stored as received,
 * without any checks.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.ProgramWithTime;

public class ProgramAllResponse extends BaseResponse {
	@Expose
	public ProgramAll data;

	public static class ProgramAll {

		final ProgramAllResponse response;
		@Expose
		public int lang_id;
		@Expose
		public int area_id;
		@Expose
		public String day;
		@Expose
		public String today_week;
		@Expose
		public int min_hour;
		@Expose
		public int max_hour;
		@Expose
		public int class_id;
		@Expose
		public int is_leaf;
		@Expose
		public int programme_num;
		@Expose
		public ProgramWithTime programme;

		public ProgramAll(ProgramAllResponse response) {
			this.response = response;
		}

	}
}
