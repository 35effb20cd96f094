package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class SaveCategoryResponse$SaveCategoryItem {
	@Expose
	public int id;
	@Expose
	public String name;

	/**
	 * Null on parsed items, because Gson bypasses the one-argument constructor.
	 */
	final SaveCategoryResponse response;

	public SaveCategoryResponse$SaveCategoryItem(SaveCategoryResponse response) {
		this.response = response;
	}

}
