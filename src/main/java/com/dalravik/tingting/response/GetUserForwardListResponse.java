package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.ForwardContent;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * One page of what a user forwarded; data (and its list) is null when the reply has none.
 */
public class GetUserForwardListResponse extends BaseResponse {
	@Expose
	public ForwardList data;

	public static class ForwardList {
		@Expose
		public int forward_total;
		@Expose
		public ArrayList<ForwardContent> forward_list;
	}
}
