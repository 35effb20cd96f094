package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Same fields as the hot-list program class, but a separate type.
 */
public class FmByLanguagesResponse$FmAreaHotCurrentProgram {
	@Expose
	public String st;
	@Expose
	public int program_id;
	@Expose
	public String et;
	@Expose
	public String program_name;
	@Expose
	public ArrayList<String> anchors_list;
}
