package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Sub-language of a language condition. isClick marks the chosen entry, isClickAble
 * whether it can be chosen.
 */
public class LangInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String name;
	@Expose
	public boolean isClick;
	@Expose
	public boolean isClickAble;
}
