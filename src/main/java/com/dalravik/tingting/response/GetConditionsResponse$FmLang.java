package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.LangInformation;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class GetConditionsResponse$FmLang implements DiscoverBean, Serializable {

	private static final long serialVersionUID = 833942351181806641L;
	@Expose
	public String name;
	@Expose
	public int id;
	/**
	 * The key is isClickAble here, not isClick as in FmClass.
	 */
	@Expose
	public boolean isClickAble;
	@Expose
	public ArrayList<LangInformation> sub;
}
