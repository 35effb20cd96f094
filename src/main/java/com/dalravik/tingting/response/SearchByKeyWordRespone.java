package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Keyword search reply. Gson fills data from the key of the same name and leaves it null when the
 * reply has no such key.
 */
public class SearchByKeyWordRespone extends BaseResponse {

	@Expose
	public ArrayList<SearchByKeyWordRespone$SearchResult> data;
}
