package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.FollowItemInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Int fields default to 0 and follow_list stays null when their keys are absent; response is never
 * set by Gson.
 */
public class UserFollowResponse$FollowInfo
{
	public UserFollowResponse$FollowInfo(UserFollowResponse userFollowResponse) {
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
