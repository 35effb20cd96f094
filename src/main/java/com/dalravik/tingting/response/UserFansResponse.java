package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * @Description: 查看用户主页的粉丝列表
 */
public class UserFansResponse extends BaseResponse{

	/**
	 * data is null when the reply has no "data" key.
	 */
	@Expose
	public UserFansResponse$FansInfo data;
}
