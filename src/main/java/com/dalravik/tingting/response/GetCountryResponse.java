/*
 * Carries a country-list reply: the inherited BaseResponse fields plus a data object holding the
 * list of CountryValue entries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.CountryValue;
import java.util.ArrayList;

public class GetCountryResponse extends BaseResponse {

	@Expose
	public GetCountryResult data;

	public static class GetCountryResult {

		final GetCountryResponse owner;

		public GetCountryResult(GetCountryResponse owner) {
			this.owner = owner;
		}

		@Expose
		public ArrayList<CountryValue> country_list;
	}
}
