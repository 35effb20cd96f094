package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The areas whose stations can be added to the user's radios.
 */
public class AddRadioAreaResponse extends BaseResponse {
	@Expose
	public ArrayList<AreaInfo> data;

	public static class AreaInfo {
		@Expose
		public int area_id;
		@Expose
		public String name;

		public int getArea_id() {
			return area_id;
		}
	}
}
