package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Subscription list reply. data is null when the reply omits it.
 */
public class SubscribeGetResponse extends BaseResponse {

	@Expose
	public ArrayList<SubscribeGetResponse$SubscribeInfo2> data;

	public SubscribeGetResponse() {
		super();

	}
}
