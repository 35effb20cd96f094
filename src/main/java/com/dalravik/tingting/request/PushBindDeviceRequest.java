/*
 * Request body exposing the push channel id, read from AppConfig when the object is created.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.config.AppConfig;
import com.google.gson.annotations.Expose;

/**
 * 推送 绑定设备
 */
public class PushBindDeviceRequest extends BaseRequest {
	@Expose
	public String channel_id = AppConfig.getPushChannelId();
}
