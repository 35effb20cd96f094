/*
 * Carries a language-list reply: the inherited BaseResponse fields plus a data object holding the
 * LanguageValue list under lang_list.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.LanguageValue;
import java.util.ArrayList;

public class GetLanguageResponse extends BaseResponse {

	@Expose
	public GetLanguageResult data;

	public static class GetLanguageResult {

		final GetLanguageResponse owner;

		public GetLanguageResult(GetLanguageResponse owner) {
			this.owner = owner;
		}

		@Expose
		public ArrayList<LanguageValue> lang_list;
	}
}
