package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data pairs fm_info, user_info and anchor_list; null if absent.
 */
public class RadioFrequencyDetailResponse extends BaseResponse {
	@Expose
	public RadioFrequencyDetailResponse$RadioFrequencyDetailInfo data;
}
