package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * @Description: 获取某用户的关注列表
 */
public class UserFollowResponse extends BaseResponse{

	/**
	 * data is null when the reply has no "data" key.
	 */
	@Expose
	public UserFollowResponse$FollowInfo data;
}
