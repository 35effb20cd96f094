/*
 * Models the reply to saving categories: data carries a succ int and the saved setting list. The
 * setting list uses HomeReadCategoryResponse.CategoryItem, so the read reply and the save reply
 * share one item shape.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HomeSaveCategoryResponse extends BaseResponse {
	@Expose
	public HomeSaveCategoryResponse.CategoryInfo data;

	public class CategoryInfo {
		@Expose
		public int succ;
		@Expose
		public ArrayList<HomeReadCategoryResponse.CategoryItem> setting;
	}
}
