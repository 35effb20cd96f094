package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * A language to choose for a station; -1 as id stands for none chosen.
 */
public class LanguageValue implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public int lang_id;
	@Expose
	public String lang_name;

	public int getLang_id() {
		return lang_id;
	}

	public String getLang_name() {
		return lang_name;
	}

	public void setLang_id(int lang_id) {
		this.lang_id = lang_id;
	}

	public void setLang_name(String lang_name) {
		this.lang_name = lang_name;
	}
}
