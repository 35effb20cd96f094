package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * total comes from the reply and is not derived from list, so do not assume it equals list.size().
 */
public class GetFrequencyAgencyResponse$FrequencyAgency {
	
	final GetFrequencyAgencyResponse owner;
	public GetFrequencyAgencyResponse$FrequencyAgency(GetFrequencyAgencyResponse owner) {
		this.owner  = owner;
	}
	
	@Expose
	public ArrayList<GetFrequencyAgencyResponse$Frequency> list;
	@Expose
	public int total;

}
