package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.FollwersInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ForwardAddFollwersResponse$ForwardFollwersInfo {
	@Expose
	public int limit;
	@Expose
	public int page;
	/**
	 * follow_total is kept as sent, independent of follow_list's size.
	 */
	@Expose
	public int follow_total;
	@Expose
	public ArrayList<FollwersInfo> follow_list;
}
