package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * @Description: 新增或更改自建Fm信息
 */
public class UpdateUserFmResponse extends BaseResponse 
{

	/**
	 * data is null when the reply has no "data" key.
	 */
	@Expose
	public UpdateUserFmResponse$UpdateUserFmResult data;
}
