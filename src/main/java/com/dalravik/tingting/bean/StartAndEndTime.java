package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One time range in which a program is on air on a weekday, as the server writes it ("08:00").
 */
public class StartAndEndTime implements Serializable {
	@Expose
	private String start_time;
	@Expose
	private String end_time;

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
