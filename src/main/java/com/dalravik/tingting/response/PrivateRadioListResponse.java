/*
 * Gson model for a private radio list, where the payload nests an Owner object beside the
 * user_fm_list of MyPrivateRadioValue entries. Those entries are held in a LinkedList.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.MyPrivateRadioValue;
import java.util.LinkedList;

public class PrivateRadioListResponse extends BaseResponse {
	@Expose
	public MyPrivateRadioListResult data;

	public static class MyPrivateRadioListResult {

		@Expose
		public boolean maybe;
		@Expose
		public int total;
		@Expose
		public Owner owner;
		@Expose
		public LinkedList<MyPrivateRadioValue> user_fm_list;

		final PrivateRadioListResponse response;

		public MyPrivateRadioListResult(PrivateRadioListResponse response) {
			this.response = response;
		}
	}

	/**
	 * Owner is a static nested class of the outer response, not of MyPrivateRadioListResult, and
	 * its back-reference also points at the outer response.
	 */
	public static class Owner {
		@Expose
		public int userid;
		@Expose
		public String nickname;

		final PrivateRadioListResponse response;

		public Owner(PrivateRadioListResponse response) {
			this.response = response;
		}
	}
}
