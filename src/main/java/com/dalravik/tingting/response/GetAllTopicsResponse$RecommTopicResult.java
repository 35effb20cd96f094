package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.Topic;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GetAllTopicsResponse$RecommTopicResult{
	
	@Expose
	public List<Topic> list;
	
	/**
	 * last_time is an int; a number above 2147483647 fails to parse.
	 */
	@Expose
	public int last_time;
	
}
