/*
 * Models a reply holding a list of Topic entries plus last_time, an int stored as the reply gives
 * it.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.Topic;
import java.util.List;

public class GetAllTopicsResponse extends BaseResponse{
	
	@Expose
	public RecommTopicResult data;
	
	

	public static class RecommTopicResult{

		@Expose
		public List<Topic> list;

		/**
		 * Gson leaves this at 0 when the reply omits the key.
		 */
		@Expose
		public int last_time;

	}
}
