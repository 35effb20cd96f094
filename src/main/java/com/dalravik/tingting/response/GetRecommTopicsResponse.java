package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data wraps the recommended topic list, and is null when the reply omits it.
 */
public class GetRecommTopicsResponse extends BaseResponse {
	@Expose
	public GetRecommTopicsResponse$RecommTopicResult data;
}
