package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One frequency entry; Java serialization also writes the non-transient owner field along with it.
 */
public class GetFrequencyAgencyResponse$Frequency implements Serializable {

	final GetFrequencyAgencyResponse owner;
	public GetFrequencyAgencyResponse$Frequency(GetFrequencyAgencyResponse owner) {
		this.owner = owner;
	}

	/**
	 * Must stay fixed, or previously serialized instances will fail to read back.
	 */
	private static final long serialVersionUID = 3657931523962737663L;
	@Expose
	public String name;
	@Expose
	public int id;
	@Expose
	public int num;
}
