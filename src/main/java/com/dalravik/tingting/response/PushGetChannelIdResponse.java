/*
 * Gson response model whose data object holds the push channel id returned by the server.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * 获取推送 channel id 的 response
 */
public class PushGetChannelIdResponse extends BaseResponse {
	@Expose
	public ChannelInfo data;
	
	public class ChannelInfo{
		@Expose
		public String channel_id;
	}
}
