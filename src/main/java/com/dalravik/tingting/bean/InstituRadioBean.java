/*
 * Holds a radio entry's display name, id, intro, two counters and cover URL as exposed private
 * fields with plain accessors, extending ViewTypeBean.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

public class InstituRadioBean extends ViewTypeBean {
	@Expose
	private String show_name;
	@Expose
	private int radio_id;
	@Expose
	private String intro;
	@Expose
	private int fans_num;
	@Expose
	private int msg_num;
	@Expose
	private String covers_url;
	public String getShow_name() {
		return show_name;
	}
	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}
	public int getRadio_id() {
		return radio_id;
	}
	public void setRadio_id(int radio_id) {
		this.radio_id = radio_id;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public int getFans_num() {
		return fans_num;
	}
	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}
	public int getMsg_num() {
		return msg_num;
	}
	public void setMsg_num(int msg_num) {
		this.msg_num = msg_num;
	}
	public String getCovers_url() {
		return covers_url;
	}
	public void setCovers_url(String covers_url) {
		this.covers_url = covers_url;
	}
	/**
	 * Sets all six fields at once, for building an entry in code rather than parsing it from JSON.
	 */
	public InstituRadioBean(String show_name, int radio_id, String intro,
			int fans_num, int msg_num, String covers_url) {
		super();
		this.show_name = show_name;
		this.radio_id = radio_id;
		this.intro = intro;
		this.fans_num = fans_num;
		this.msg_num = msg_num;
		this.covers_url = covers_url;
	}
	/**
	 * Java supplies no default constructor once another one is declared, so this one lets callers
	 * and Gson create an empty bean whose fields start at 0 or null.
	 */
	public InstituRadioBean() {
		super();
	}
}
