package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A station of the home list, with what is on air now and next (program_info).
 */
public class FMInfo {

	@Expose
	public int fm_id;
	@Expose
	public String name;
	@Expose
	public String frequency;
	@Expose
	public String recommendation;
	@Expose
	public int total_play_times;
	@Expose
	public int is_fav;
	@Expose
	public FMProgramInfo program_info;
}
