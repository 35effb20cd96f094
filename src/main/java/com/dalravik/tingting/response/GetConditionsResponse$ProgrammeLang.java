package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.LangInformation;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class GetConditionsResponse$ProgrammeLang implements DiscoverBean,
		Serializable {

	/**
	 * Changing this value stops older serialized instances from being read back.
	 */
	private static final long serialVersionUID = 3314580273572505467L;
	@Expose
	public String name;
	@Expose
	public int id;

	@Expose
	public ArrayList<LangInformation> sub;

}
