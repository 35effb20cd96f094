/*
 * Plain mutable holder for one subscription list entry: fourteen private fields, each with a
 * getter and a setter that read or write it directly, with no checks or conversion.
 */
package com.tt.base.bean;

import java.util.List;

public class SubscribeListBean {
	/**
	 * No constructor sets anything, so the int fields read as 0 and the object fields as null
	 * until their setters are called.
	 */
	private int album_type;
	/**
	 * The list is held by reference: getAnchor returns the same object passed to setAnchor, so
	 * changes made through either side are seen by the other.
	 */
	private List<String> anchor;
	private int audio_num;
	private String category;
	private String content_source;
	private String cover;
	private String description;
	private String h_id;
	private int new_audio_count;
	private int pay_type;
	private String radio_id;
	private String radio_name;
	private String title;
	private int type;

	public int getAlbum_type() {
		return album_type;
	}

	public List<String> getAnchor() {
		return anchor;
	}

	public int getAudio_num() {
		return audio_num;
	}

	public String getCategory() {
		return category;
	}

	public String getContent_source() {
		return content_source;
	}

	public String getCover() {
		return cover;
	}

	public String getDescription() {
		return description;
	}

	public String getH_id() {
		return h_id;
	}

	public int getNew_audio_count() {
		return new_audio_count;
	}

	public int getPay_type() {
		return pay_type;
	}

	public String getRadio_id() {
		return radio_id;
	}

	public String getRadio_name() {
		return radio_name;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	/**
	 * Setters accept any value, including negative counts and null strings, and simply overwrite
	 * the previous one.
	 */
	public void setAlbum_type(int album_type) {
		this.album_type = album_type;
	}

	public void setAnchor(List<String> anchor) {
		this.anchor = anchor;
	}

	public void setAudio_num(int audio_num) {
		this.audio_num = audio_num;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setContent_source(String content_source) {
		this.content_source = content_source;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setH_id(String h_id) {
		this.h_id = h_id;
	}

	public void setNew_audio_count(int new_audio_count) {
		this.new_audio_count = new_audio_count;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public void setRadio_id(String radio_id) {
		this.radio_id = radio_id;
	}

	public void setRadio_name(String radio_name) {
		this.radio_name = radio_name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
}
