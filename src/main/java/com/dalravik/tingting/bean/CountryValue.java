package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * A country to choose for a station; -1 as id stands for none chosen.
 */
public class CountryValue implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public int country_id;
	@Expose
	public String country_name;

	public int getCountry_id() {
		return country_id;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}
}
