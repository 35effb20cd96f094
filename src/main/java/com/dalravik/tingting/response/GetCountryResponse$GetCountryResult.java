package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.CountryValue;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Holds country_list, which stays null rather than empty if the key is absent.
 */
public class GetCountryResponse$GetCountryResult {

	final GetCountryResponse owner;

	/**
	 * Gson builds this type without calling the constructor, since there is no no-argument one, so
	 * owner is null on parsed instances.
	 */
	public GetCountryResponse$GetCountryResult(GetCountryResponse owner) {
		this.owner = owner;
	}

	@Expose
	public ArrayList<CountryValue> country_list;
}
