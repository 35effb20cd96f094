package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.Programs;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * total is taken from the reply; programme_list may hold fewer entries, and nothing here computes
 * total from it.
 */
public class GetPrivateRadioProgramResponse$ProgramWithPrivateRadio {

	final GetPrivateRadioProgramResponse owner;

	public GetPrivateRadioProgramResponse$ProgramWithPrivateRadio(GetPrivateRadioProgramResponse owner) {
		this.owner = owner;
	}

	@Expose
	public int total;
	@Expose
	public ArrayList<Programs> programme_list;
}
