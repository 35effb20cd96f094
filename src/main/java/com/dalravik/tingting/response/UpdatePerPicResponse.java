package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * @Description: 修改用户头像
 */
public class UpdatePerPicResponse extends BaseResponse {
	/**
	 * data is null when the reply has no "data" key, so callers must check it before use.
	 */
	@Expose
	public UpdatePerPicResponse$UpdatePerPicInfo data;
}
