/*
 * Gson model for a radio frequency detail, whose payload brings a FrequencyBean, a UserStatuBean
 * and a list of AnchorBean entries in one object. The list is declared as the List interface, so
 * Gson supplies its own default implementation for it.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.AnchorBean;
import com.dalravik.tingting.bean.FrequencyBean;
import com.dalravik.tingting.bean.UserStatuBean;
import java.util.List;

public class RadioFrequencyDetailResponse extends BaseResponse {
	@Expose
	public RadioFrequencyDetailInfo data;

	public static class RadioFrequencyDetailInfo {
		@Expose
		public FrequencyBean fm_info;
		@Expose
		public UserStatuBean user_info;
		@Expose
		public List<AnchorBean> anchor_list;

		final RadioFrequencyDetailResponse response;

		public RadioFrequencyDetailInfo(
				RadioFrequencyDetailResponse response) {
			this.response = response;
		}
	}
}
