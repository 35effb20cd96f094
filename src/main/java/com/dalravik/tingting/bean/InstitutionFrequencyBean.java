/*
 * Holds one frequency of a radio entry, with its currently running program as a nested
 * ProgreamBean, using exposed private fields, plain accessors and ViewTypeBean as parent. Gson
 * fills fm_current_program when the JSON carries that object; otherwise it stays null.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

public class InstitutionFrequencyBean extends ViewTypeBean {
	@Expose
	private int radio_id;
	@Expose
	private int fm_id;
	@Expose
	private String frequency;
	@Expose
	private String name;
	@Expose
	private int total_play_times;
	@Expose
	private String covers_url;
	@Expose
	private ProgreamBean fm_current_program;
	
	public int getRadio_id() {
		return radio_id;
	}
	public void setRadio_id(int radio_id) {
		this.radio_id = radio_id;
	}
	public int getFm_id() {
		return fm_id;
	}
	public void setFm_id(int fm_id) {
		this.fm_id = fm_id;
	}
	public String getFrequency() {
		return frequency;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTotal_play_times() {
		return total_play_times;
	}
	public void setTotal_play_times(int total_play_times) {
		this.total_play_times = total_play_times;
	}
	public String getCovers_url() {
		return covers_url;
	}
	public void setCovers_url(String covers_url) {
		this.covers_url = covers_url;
	}
	public ProgreamBean getFm_current_program() {
		return fm_current_program;
	}
	public void setFm_current_program(ProgreamBean fm_current_program) {
		this.fm_current_program = fm_current_program;
	}
	/**
	 * Sets every field except radio_id, which stays 0 until setRadio_id is called.
	 */
	public InstitutionFrequencyBean(int fm_id, String frequency, String name,
			int total_play_times, String covers_url,
			ProgreamBean fm_current_program) {
		super();
		this.fm_id = fm_id;
		this.frequency = frequency;
		this.name = name;
		this.total_play_times = total_play_times;
		this.covers_url = covers_url;
		this.fm_current_program = fm_current_program;
	}
	public InstitutionFrequencyBean() {
		super();
	}
	/**
	 * Lists every field except radio_id. fm_current_program is printed through string
	 * concatenation, which shows its toString result or "null".
	 */
	@Override
	public String toString() {
		return "InstitutionFrequencyBean [fm_id=" + fm_id + ", frequency="
				+ frequency + ", name=" + name + ", total_play_times="
				+ total_play_times + ", covers_url=" + covers_url
				+ ", fm_current_program=" + fm_current_program + "]";
	}
}
