package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds the filter ids and fm_list; null if absent.
 */
public class RadioByRecommedResponse extends BaseResponse {
	@Expose
	public RadioByRecommedResponse$RadioByRecommed data;
}
