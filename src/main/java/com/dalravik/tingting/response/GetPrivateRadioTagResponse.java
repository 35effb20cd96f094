/*
 * Carries a tag-list reply in which data is the array of id and name pairs itself, with no wrapper
 * object around it.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GetPrivateRadioTagResponse extends BaseResponse {

	@Expose
	public ArrayList<PrivateRadioTagValue> data;

	public static class PrivateRadioTagValue {
		final GetPrivateRadioTagResponse owner;

		public PrivateRadioTagValue(GetPrivateRadioTagResponse owner) {
			this.owner = owner;
		}

		@Expose
		public int id;

		@Expose
		public String name;

	}
}
