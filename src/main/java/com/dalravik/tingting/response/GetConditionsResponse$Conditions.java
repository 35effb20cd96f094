package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class GetConditionsResponse$Conditions implements Serializable {

	/**
	 * Changing this value breaks reading Conditions objects serialized before the change.
	 */
	private static final long serialVersionUID = 2057513205358527685L;
	@Expose
	public ArrayList<GetConditionsResponse$FmLang> fm_lang_list;
	@Expose
	public ArrayList<GetConditionsResponse$FmClass> fm_class_list;
	@Expose
	public ArrayList<GetConditionsResponse$AreaAbout> area_list;
	/**
	 * day_list holds plain strings, unlike the typed lists around it.
	 */
	@Expose
	public ArrayList<String> day_list;
	@Expose
	public ArrayList<GetConditionsResponse$ProgrammeLang> programme_lang_list;

	@Expose
	public ArrayList<GetConditionsResponse$ProgrammeClass> programme_class_list;
}
