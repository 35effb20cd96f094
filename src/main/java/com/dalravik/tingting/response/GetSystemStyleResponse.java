/*
 * Carries a style-list reply in which data is directly an array of id and name pairs, not a
 * wrapper object.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GetSystemStyleResponse extends BaseResponse {

	@Expose
	public ArrayList<SystemStyle> data;

	public static class SystemStyle {

		final GetSystemStyleResponse owner;
		public SystemStyle(GetSystemStyleResponse owner) {
			this.owner = owner;
		}

		@Expose
		public int id;

		@Expose
		public String name;


	}
}
