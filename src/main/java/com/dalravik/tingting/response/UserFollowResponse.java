/*
 * Maps one page of a follow list: data carries the page number, the page size limit, the overall
 * follow_total and that page's FollowItemInfo entries, as Gson reads them.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.FollowItemInfo;
import java.util.ArrayList;

/**
 * @Description: 获取某用户的关注列表
 */
public class UserFollowResponse extends BaseResponse{

	@Expose
	public FollowInfo data;

	public static class FollowInfo
	{
		public FollowInfo(UserFollowResponse userFollowResponse) {
			response = userFollowResponse;
		}

		@Expose
		public int page;

		@Expose
		public int limit;

		@Expose
		public int follow_total;

		@Expose
		public ArrayList<FollowItemInfo> follow_list;

		final UserFollowResponse response;
	}
}
