/*
 * Models the filter choices a reply offers: station languages and classes, areas with sub-entries,
 * day strings, and programme languages and classes. Each option type implements DiscoverBean so it
 * can go to code that takes that type. Every class here is Serializable with a fixed UID, so
 * Conditions can be passed as a Serializable value. With Gson's default naming, each JSON key must
 * match its field name exactly.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.AreaInformaton;
import com.dalravik.tingting.bean.DiscoverBean;
import java.io.Serializable;
import java.util.ArrayList;
import com.dalravik.tingting.bean.LangInformation;

public class GetConditionsResponse extends BaseResponse {
	@Expose
	public Conditions data;

	/**
	 * An area option whose sub list holds AreaInformaton entries nested under it.
	 */
	public static class AreaAbout implements DiscoverBean,
			Serializable {
		/**
		 * The fixed UIDs in this file keep serialized copies readable after compatible class
		 * changes.
		 */
		private static final long serialVersionUID = 119142789424243729L;
		@Expose
		public String name;
		@Expose
		public int id;
		@Expose
		public ArrayList<AreaInformaton> sub;
	}

	/**
	 * The top-level container; any list whose key is absent from the JSON stays null.
	 */
	public static class Conditions implements Serializable {

		private static final long serialVersionUID = 2057513205358527685L;
		@Expose
		public ArrayList<FmLang> fm_lang_list;
		@Expose
		public ArrayList<FmClass> fm_class_list;
		@Expose
		public ArrayList<AreaAbout> area_list;
		@Expose
		public ArrayList<String> day_list;
		@Expose
		public ArrayList<ProgrammeLang> programme_lang_list;

		@Expose
		public ArrayList<ProgrammeClass> programme_class_list;
	}

	public static class FmClass implements DiscoverBean,
			Serializable {

		private static final long serialVersionUID = 529201267962057854L;
		@Expose
		public String name;
		@Expose
		public int id;
		/**
		 * Also an exposed field, so the JSON key isClick fills it; the default is false.
		 */
		@Expose
		public boolean isClick;

	}

	public static class FmLang implements DiscoverBean, Serializable {

		private static final long serialVersionUID = 833942351181806641L;
		@Expose
		public String name;
		@Expose
		public int id;
		/**
		 * Spelled isClickAble, unlike isClick in FmClass and ProgrammeClass, so the JSON key has
		 * to match this exact spelling.
		 */
		@Expose
		public boolean isClickAble;
		@Expose
		public ArrayList<LangInformation> sub;
	}

	public static class ProgrammeClass implements DiscoverBean,
			Serializable {
		private static final long serialVersionUID = 7296553602515229468L;
		@Expose
		public String name;
		@Expose
		public int id;
		@Expose
		public boolean isClick;

	}

	public static class ProgrammeLang implements DiscoverBean,
			Serializable {

		private static final long serialVersionUID = 3314580273572505467L;
		@Expose
		public String name;
		@Expose
		public int id;

		/**
		 * Nested language entries, the same LangInformation type that FmLang.sub uses.
		 */
		@Expose
		public ArrayList<LangInformation> sub;

	}
}
