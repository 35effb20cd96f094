package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * The program's start (st) and end (et) values stay raw strings; nothing here parses them.
 */
public class FmByAreaResponse$CurrentProgram {
	@Expose
	public String st;
	@Expose
	public int program_id;
	@Expose
	public String et;
	@Expose
	public String program_name;
	/**
	 * Typed as Integer here, unlike the other program classes, so non-numeric entries fail to
	 * parse.
	 */
	@Expose
	public ArrayList<Integer> anchors_list;
}
