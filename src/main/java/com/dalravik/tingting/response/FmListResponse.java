package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/** Reply of the older server with a page of stations (recommended, of an area, of the network). */
public class FmListResponse extends BaseResponse {
	@Expose
	public ArrayList<FavoriteMyRadioItem> data;
}
