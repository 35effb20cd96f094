package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Tag entry with an id and a name; id defaults to 0 if absent.
 */
public class GetPrivateRadioTagResponse$PrivateRadioTagValue {
	final GetPrivateRadioTagResponse owner;

	public GetPrivateRadioTagResponse$PrivateRadioTagValue(GetPrivateRadioTagResponse owner) {
		this.owner = owner;
	}

	@Expose
	public int id;

	@Expose
	public String name;

}
