package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SaveCategoryResponse$SaveCategoryInfo {
	/**
	 * succ and setting are parsed independently; setting is null whenever its key is missing.
	 */
	@Expose
	public int succ;
	@Expose
	public ArrayList<SaveCategoryResponse$SaveCategoryItem> setting;

	final SaveCategoryResponse response;

	public SaveCategoryResponse$SaveCategoryInfo(SaveCategoryResponse response) {
		this.response = response;
	}

}
