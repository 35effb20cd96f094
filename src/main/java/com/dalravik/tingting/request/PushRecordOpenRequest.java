/*
 * Request body that reports an opened push: the given task id plus the push channel id, both
 * marked @Expose for Gson serialisation.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.config.AppConfig;
import com.google.gson.annotations.Expose;

/**
 * 记录打开推送的详情
 */
public class PushRecordOpenRequest extends BaseRequest{

	@Expose
	public String channel_id;
	@Expose
	public String task_id;
	
	public PushRecordOpenRequest(String task_id) {
		super();
		this.task_id = task_id;
		this.channel_id = AppConfig.getPushChannelId();
	}
	
	
}
