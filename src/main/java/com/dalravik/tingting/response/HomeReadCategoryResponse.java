/*
 * Lists channel categories in three groups, default, normal and special, where each group is a
 * list of CategoryItem with an id, a name and a red int. HomeSaveCategoryResponse reuses
 * CategoryItem, so changing its fields reshapes both replies.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HomeReadCategoryResponse extends BaseResponse {

	@Expose
	public HomeReadCategoryResponse.CategoryInfo data;

	public class CategoryInfo {
		@Expose
		public ArrayList<CategoryItem> default_channel;
		@Expose
		public ArrayList<CategoryItem> normal_channel;
		@Expose
		public ArrayList<CategoryItem> special_channel;
	}

	public class CategoryItem {
		@Expose
		public int id;
		@Expose
		public String name;
		@Expose
		public int red;
	}

}
