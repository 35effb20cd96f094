package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/*
 * 检查更新的返回值
 */
public class UpdateVersionResponse extends BaseResponse {
	/**
	 * data is null when the reply has no "data" key.
	 */
	@Expose
	public UpdateVersionResponse$UpdateResult data;
}
