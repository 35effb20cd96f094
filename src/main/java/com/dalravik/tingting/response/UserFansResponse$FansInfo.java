package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.FansItemInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Int fields default to 0 and fans_user_list stays null when their keys are absent; response is
 * never set by Gson.
 */
public class UserFansResponse$FansInfo
{
	public UserFansResponse$FansInfo(UserFansResponse userFansResponse) {
		response = userFansResponse;
	}

	@Expose
	public int page;
	
	@Expose
	public int limit;
	
	@Expose
	public int fans_total;
	
	@Expose
	public ArrayList<FansItemInfo> fans_user_list;
	
	final UserFansResponse response;
}
