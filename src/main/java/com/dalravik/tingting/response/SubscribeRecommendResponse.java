package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Recommendation reply. data is one paged object, not a list.
 */
public class SubscribeRecommendResponse extends BaseResponse {

	@Expose
	public SubscribeRecommendResponse$AlbumRecommend data;

	public SubscribeRecommendResponse() {
		super();
	}
}
