package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.PlaybillRadio;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RadioByRecommedResponse$RadioByRecommed {

	final RadioByRecommedResponse response;
	/**
	 * is_leaf is an int flag; a missing key reads as 0, like a sent 0.
	 */
	@Expose
	public int is_leaf;
	@Expose
	public int lang_id;
	@Expose
	public int area_id;
	@Expose
	public int class_id;
	@Expose
	public ArrayList<PlaybillRadio> fm_list;

	public RadioByRecommedResponse$RadioByRecommed(
			RadioByRecommedResponse response) {
		this.response = response;
	}

}
