package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SubscribeResponse extends BaseResponse {

	@Expose
	public ArrayList<SubscribeResponse$SubscribeInfo1> data;

	/**
	 * Gson builds the reply with this constructor, and data stays null until the reply fills it.
	 */
	public SubscribeResponse() {
		super();

	}

}
