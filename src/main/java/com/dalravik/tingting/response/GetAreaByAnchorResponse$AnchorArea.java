package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetAreaByAnchorResponse$AnchorArea implements Serializable {
	/**
	 * Changing this value stops older serialized instances from being read back.
	 */
	private static final long serialVersionUID = 5267041733006838433L;
	@Expose
	public String name;
	@Expose
	public int id;
	@Expose
	public int num;
}
