package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AreaInformaton;
import com.dalravik.tingting.bean.DiscoverBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class GetConditionsResponse$AreaAbout implements DiscoverBean,
		Serializable {
	/**
	 * Changing this value stops older serialized instances from being read back.
	 */
	private static final long serialVersionUID = 119142789424243729L;
	@Expose
	public String name;
	@Expose
	public int id;
	@Expose
	public ArrayList<AreaInformaton> sub;
}
