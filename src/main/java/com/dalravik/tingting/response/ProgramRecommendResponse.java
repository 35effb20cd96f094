/*
 * Gson model whose payload wraps one ProgramWithTime under the programme key. ProgramAllResponse
 * carries the same type, but there it comes with schedule values.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.ProgramWithTime;

public class ProgramRecommendResponse extends BaseResponse {
	@Expose
	public ProgramRecommend data;

	public static class ProgramRecommend {

		final ProgramRecommendResponse response;
		@Expose
		public ProgramWithTime programme;

		public ProgramRecommend(
				ProgramRecommendResponse response) {
			this.response = response;
		}

	}
}
