package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.SubscribeInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/** Reply of the older server to subscribe/types: the kinds of albums one can subscribe to. */
public class SubscribeTypeResponse extends BaseResponse {
	@Expose
	public ArrayList<SubscribeInfo> data;
}
