package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.LanguageValue;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * lang_list is left null, not empty, when the key is missing.
 */
public class GetLanguageResponse$GetLanguageResult {

	final GetLanguageResponse owner;

	public GetLanguageResponse$GetLanguageResult(GetLanguageResponse owner) {
		this.owner = owner;
	}

	@Expose
	public ArrayList<LanguageValue> lang_list;
}
