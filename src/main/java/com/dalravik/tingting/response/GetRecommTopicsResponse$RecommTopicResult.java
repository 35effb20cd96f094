package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.Topic;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The field is declared as List, so Gson fills it with an ArrayList.
 */
public class GetRecommTopicsResponse$RecommTopicResult {
	final GetRecommTopicsResponse owner;

	public GetRecommTopicsResponse$RecommTopicResult(GetRecommTopicsResponse owner) {
		this.owner = owner;
	}

	@Expose
	public List<Topic> list;
}
