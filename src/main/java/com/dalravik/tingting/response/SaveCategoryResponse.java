package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds succ and the setting list; null if absent.
 */
public class SaveCategoryResponse extends BaseResponse {
	@Expose
	public SaveCategoryResponse$SaveCategoryInfo data;
}
