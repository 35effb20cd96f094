/*
 * Request body for binding or unbinding a user; it exposes the push channel id taken from
 * AppConfig at construction.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.config.AppConfig;
import com.google.gson.annotations.Expose;

/**
 * 推送 绑定或解绑用户
 */
public class PushBindOrUnBindUserRequest extends BaseRequest {
	@Expose
	public String channel_id = AppConfig.getPushChannelId();
}
