/*
 * Gson model for saving categories. The payload returns the int succ plus a setting list of
 * SaveCategoryItem entries, each holding an id and a name.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class SaveCategoryResponse extends BaseResponse {
	@Expose
	public SaveCategoryInfo data;

	public static class SaveCategoryInfo {
		@Expose
		public int succ;
		@Expose
		public ArrayList<SaveCategoryItem> setting;

		final SaveCategoryResponse response;

		public SaveCategoryInfo(SaveCategoryResponse response) {
			this.response = response;
		}

	}

	/**
	 * SaveCategoryItem is nested in the outer response, so its back-reference points there rather
	 * than at SaveCategoryInfo.
	 */
	public static class SaveCategoryItem {
		@Expose
		public int id;
		@Expose
		public String name;

		final SaveCategoryResponse response;

		public SaveCategoryItem(SaveCategoryResponse response) {
			this.response = response;
		}

	}
}
