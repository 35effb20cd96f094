package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * The program on air at a station (fm_current_program of InstitutionFrequencyBean).
 */
public class ProgreamBean {

	@Expose
	private int program_id;
	@Expose
	private String program_name;

	public String getProgram_name() {
		return program_name;
	}
}
