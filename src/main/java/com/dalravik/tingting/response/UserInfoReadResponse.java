package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * @Description: 获取用户某些信息
 */
public class UserInfoReadResponse extends BaseResponse
{
	/**
	 * data is null when the reply has no "data" key.
	 */
	@Expose
	public UserInfoReadResponse$UserAllInfo data;
}
