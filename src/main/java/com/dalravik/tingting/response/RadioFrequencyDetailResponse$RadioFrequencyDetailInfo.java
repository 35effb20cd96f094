package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AnchorBean;
import com.dalravik.tingting.bean.FrequencyBean;
import com.dalravik.tingting.bean.UserStatuBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class RadioFrequencyDetailResponse$RadioFrequencyDetailInfo {
	@Expose
	public FrequencyBean fm_info;
	@Expose
	public UserStatuBean user_info;
	/**
	 * Declared as List, so Gson fills it with an ArrayList; null when the key is missing.
	 */
	@Expose
	public List<AnchorBean> anchor_list;

	final RadioFrequencyDetailResponse response;

	public RadioFrequencyDetailResponse$RadioFrequencyDetailInfo(
			RadioFrequencyDetailResponse response) {
		this.response = response;
	}
}
