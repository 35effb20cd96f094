/*
 * Holds one FM frequency entry as exposed private fields, each with a plain getter and setter that
 * only store or return the value. Gson writes private fields by reflection, so parsing does not
 * call these setters, and logic added to a setter would not run for parsed data. The class extends
 * ViewTypeBean and adds no behaviour beyond the accessors.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * No constructor is declared, so Java supplies a no-argument one, which Gson uses when it creates
 * instances.
 */
public class FrequencyBean extends ViewTypeBean {
	@Expose
	private String content_class_name;
	@Expose
	private String radio_name;
	@Expose
	private int fm_id;
	@Expose
	private int radio_id;
	@Expose
	private String frequency;
	@Expose
	private String name;
	/**
	 * kt_live_url and covers_url are stored exactly as given; nothing here checks that they are
	 * non-null or well-formed.
	 */
	@Expose
	private String kt_live_url;
	@Expose
	private int fans_num;
	@Expose
	private int msg_num;
	@Expose
	private String covers_url;
	@Expose
	private int total_play_times;
	@Expose
	private int favorite_times;
	@Expose
	private String intro;
	
	
	public String getContent_class_name() {
		return content_class_name;
	}
	public void setContent_class_name(String content_class_name) {
		this.content_class_name = content_class_name;
	}
	public String getRadio_name() {
		return radio_name;
	}
	public void setRadio_name(String radio_name) {
		this.radio_name = radio_name;
	}
	public int getFm_id() {
		return fm_id;
	}
	public void setFm_id(int fm_id) {
		this.fm_id = fm_id;
	}
	public int getRadio_id() {
		return radio_id;
	}
	public void setRadio_id(int radio_id) {
		this.radio_id = radio_id;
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
	public String getKt_live_url() {
		return kt_live_url;
	}
	public void setKt_live_url(String kt_live_url) {
		this.kt_live_url = kt_live_url;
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
	public int getTotal_play_times() {
		return total_play_times;
	}
	public void setTotal_play_times(int total_play_times) {
		this.total_play_times = total_play_times;
	}
	public int getFavorite_times() {
		return favorite_times;
	}
	public void setFavorite_times(int favorite_times) {
		this.favorite_times = favorite_times;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
}
