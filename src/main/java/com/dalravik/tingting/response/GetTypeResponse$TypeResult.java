package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.RadioTypeValue;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * content_class_list is null when the key is absent.
 */
public class GetTypeResponse$TypeResult {
	final GetTypeResponse owner;

	public GetTypeResponse$TypeResult(GetTypeResponse owner) {
		this.owner = owner;
	}

	@Expose
	public ArrayList<RadioTypeValue> content_class_list;
}
