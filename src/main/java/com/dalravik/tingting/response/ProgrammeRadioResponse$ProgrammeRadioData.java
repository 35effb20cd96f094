package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.PlaybillRadio;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ProgrammeRadioResponse$ProgrammeRadioData {

	final ProgrammeRadioResponse response;
	/**
	 * total and total_page are taken as sent, not derived from fm_list.
	 */
	@Expose
	public int total;
	@Expose
	public int total_page;
	@Expose
	public ArrayList<PlaybillRadio> fm_list;

	public ProgrammeRadioResponse$ProgrammeRadioData(
			ProgrammeRadioResponse response) {
		this.response = response;
	}

}
