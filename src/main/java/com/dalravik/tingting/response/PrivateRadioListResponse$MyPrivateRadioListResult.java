package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.MyPrivateRadioValue;
import com.google.gson.annotations.Expose;

import java.util.LinkedList;

public class PrivateRadioListResponse$MyPrivateRadioListResult {
	
	/**
	 * maybe must arrive as JSON true, false or a string; a number fails Gson parsing.
	 */
	@Expose
	public boolean maybe;
	@Expose
	public int total;
	@Expose
	public PrivateRadioListResponse$Owner owner;
	@Expose
	public LinkedList<MyPrivateRadioValue> user_fm_list;
	
	final PrivateRadioListResponse response;
	
	public PrivateRadioListResponse$MyPrivateRadioListResult(PrivateRadioListResponse response) {
		this.response = response;
	}
}
