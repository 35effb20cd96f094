package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * st and et stay strings; anchors_list entries are strings here.
 */
public class FmByNetWorkResponse$CurrentProgram {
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
