/*
 * Carries a recommended-topics reply whose data object wraps a single list of Topic entries. The
 * list is declared as the List interface, so Gson picks the concrete list type when it parses.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.Topic;
import java.util.List;

public class GetRecommTopicsResponse extends BaseResponse {
	@Expose
	public RecommTopicResult data;

	public static class RecommTopicResult {
		final GetRecommTopicsResponse owner;

		public RecommTopicResult(GetRecommTopicsResponse owner) {
			this.owner = owner;
		}

		@Expose
		public List<Topic> list;
	}
}
