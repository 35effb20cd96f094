/*
 * The app reads this reply through getProgramme and getOwner. Because clone round-trips through
 * JSON with the exposed-fields Gson, a clone shares no objects with the original, and toString
 * produces the text that edits are compared by.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.PrivateRadioTag;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the older server to userfm/programme_detail: one programme of a private radio with the
 * radio's owner. Like the radio itself it is edited as a deep clone and compared as text.
 */
public class PrivateFmProgramResponse extends BaseResponse {

	@Expose
	public PrivateFmProgramInfo data;

	public static class PrivateFmProgramInfo extends ViewTypeBean implements Serializable, Cloneable {
		private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

		@Expose
		public Programme programme;
		@Expose
		public MyPrivateRadioResponse.Owner owner;

		public Programme getProgramme() {
			return programme;
		}

		public MyPrivateRadioResponse.Owner getOwner() {
			return owner;
		}

		@Override
		public Object clone() {
			// Serialising and then parsing yields new Programme, Owner and tag-list objects, so
			// edits to the copy leave the original untouched.
			return GSON.fromJson(GSON.toJson(this), PrivateFmProgramInfo.class);
		}

		@Override
		public String toString() {
			// Two objects whose exposed fields are equal give equal text, and the change check
			// relies on this.
			return GSON.toJson(this);
		}
	}

	public static class Programme implements Serializable {
		@Expose
		public int fm_programme_id;
		@Expose
		public String programme_name;
		@Expose
		public String programme_intro;
		@Expose
		public String recommendation;
		@Expose
		public int user_fm_id;
		@Expose
		public String fm_name;
		@Expose
		public String fm_cover_url;
		@Expose
		public String cover_url;
		@Expose
		public String relative_cover_url;
		@Expose
		public int content_class_id;
		@Expose
		public String content_class_name;
		/**
		 * Starts as an empty list, which remains when the reply has no tags_list key.
		 */
		@Expose
		public ArrayList<PrivateRadioTag> tags_list = new ArrayList<PrivateRadioTag>();
		/** 0: public; else private. */
		@Expose
		public int acl;
		@Expose
		public int play_times;
		@Expose
		public int favorite_times;
		@Expose
		public boolean is_favo;

		public String getProgramme_name() {
			return programme_name;
		}

		public void setCover_url(String cover_url) {
			this.cover_url = cover_url;
		}

		public void setRelative_cover_url(String relative_cover_url) {
			this.relative_cover_url = relative_cover_url;
		}
	}
}
