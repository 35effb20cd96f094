/*
 * Carries a reply whose data holds a list of Frequency entries, each a name, id and count, plus a
 * separate total. Only Frequency implements Serializable, so a single entry can be serialized
 * apart from its response.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.ArrayList;

public class GetFrequencyAgencyResponse extends BaseResponse {

	@Expose
	public FrequencyAgency data;

	public static class Frequency implements Serializable {

		final GetFrequencyAgencyResponse owner;
		public Frequency(GetFrequencyAgencyResponse owner) {
			this.owner = owner;
		}

		/**
		 * A fixed UID keeps serialized Frequency objects readable after compatible changes to the
		 * class.
		 */
		private static final long serialVersionUID = 3657931523962737663L;
		@Expose
		public String name;
		@Expose
		public int id;
		@Expose
		public int num;
	}

	public static class FrequencyAgency {

		final GetFrequencyAgencyResponse owner;
		public FrequencyAgency(GetFrequencyAgencyResponse owner) {
			this.owner  = owner;
		}

		@Expose
		public ArrayList<Frequency> list;
		/**
		 * A separate field from list, so it is not derived from the list's size.
		 */
		@Expose
		public int total;

	}
}
