/*
 * Carries a category reply: data wraps content_class_list, the list of RadioTypeValue entries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.RadioTypeValue;
import java.util.ArrayList;

public class GetTypeResponse extends BaseResponse {

	@Expose
	public TypeResult data;

	public static class TypeResult {
		final GetTypeResponse owner;

		public TypeResult(GetTypeResponse owner) {
			this.owner = owner;
		}

		@Expose
		public ArrayList<RadioTypeValue> content_class_list;
	}
}
