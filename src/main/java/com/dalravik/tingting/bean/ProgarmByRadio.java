/*
 * Gson model of a radio station's current program, with its time window, and a nested record for
 * the program that follows. Only @Expose fields take part when Gson is set to exclude unannotated
 * fields.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ProgarmByRadio {
	
	@Expose public int album_id;
	@Expose public int album_type;
	
	@Expose public ArrayList<Integer> anchors_list;
	
	/**
	 * Next program on the same station. It is null when the payload omits it.
	 */
	@Expose public NextProgarmByRadio next_program_info;
	@Expose public int fm_id;
	
	@Expose public int program_id;
	
	@Expose public String program_name;
	
	@Expose public String st;
	@Expose public String et;
	
	/**
	 * Non-static inner class with the same fields as the outer class, minus the nested
	 * next-program link.
	 */
	public class NextProgarmByRadio{
		@Expose public int album_id;
		@Expose public int album_type;
		
		@Expose public ArrayList<Integer> anchors_list;
		@Expose public int fm_id;
		@Expose public int program_id;
		
		@Expose public String program_name;
		@Expose public String st;
		@Expose public String et;
	}
}
