/*
 * Gson model of one scheduled radio slot, a ViewTypeBean with public fields.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

public class RadioFrequency extends ViewTypeBean{
	@Expose public String end_time;
	@Expose public int vod_id;
	@Expose public int program_id;
	@Expose public int fm_id;
	/**
	 * Subscription flag kept as an int rather than a boolean, as the payload supplies it.
	 */
	@Expose public int is_subscribe;
	@Expose public int album_id;
	@Expose public String start_time;
	@Expose public String name;
	@Expose public String duration_fmt;
	@Expose public String section_name;
}
