package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A station of a playbill with the program on air. titleName and sortkey group the list.
 */
public class PlaybillRadio implements DiscoverBean {

	@Expose
	public int fm_id;
	@Expose
	public String fm_name;
	@Expose
	public String fm_frequency;
	@Expose
	public String cover_base_url;
	@Expose
	public int total_play_times;
	@Expose
	public String titleName;
	@Expose
	public int sortkey;
	@Expose
	public Program program;

	/**
	 * The program on air; program_id -1 or -2 stands for none.
	 */
	public static class Program {
		@Expose
		public int program_id;
		@Expose
		public String program_name;
	}
}
