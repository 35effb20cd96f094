package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.PrivateRadioTag;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of the older server to userfm/detail: one private radio (user_fm) with its owner. The
 * radio screens pass it on in intents and edit a clone of it (clone() copies it deeply), telling
 * afterwards whether anything changed by comparing the two as text (toString() is its JSON).
 */
public class MyPrivateRadioResponse extends BaseResponse {

	@Expose
	public MyPrivateRadio data;

	public static class MyPrivateRadio extends ViewTypeBean implements Serializable, Cloneable {
		private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

		@Expose
		public UserFm user_fm;
		@Expose
		public Owner owner;

		public UserFm getUser_fm() {
			return user_fm;
		}

		public Owner getOwner() {
			return owner;
		}

		@Override
		public Object clone() {
			return GSON.fromJson(GSON.toJson(this), MyPrivateRadio.class);
		}

		@Override
		public String toString() {
			return GSON.toJson(this);
		}
	}

	public static class UserFm implements Serializable {
		@Expose
		public int user_fm_id;
		@Expose
		public String fm_name;
		/** 0: its own audios; 1: made of programmes. */
		@Expose
		public int fm_type;
		/** 0: public; else private. */
		@Expose
		public int acl;
		@Expose
		public String cover_base_url;
		@Expose
		public String relative_cover_url;
		@Expose
		public String intro;
		@Expose
		public String recommendation;
		@Expose
		public int content_class_id;
		@Expose
		public String content_class_name;
		@Expose
		public ArrayList<PrivateRadioTag> tags_list = new ArrayList<PrivateRadioTag>();
		@Expose
		public int total_play_times;
		@Expose
		public int favorite_times;
		@Expose
		public boolean is_favo;

		public int getUser_fm_id() {
			return user_fm_id;
		}

		public String getIntro() {
			return intro;
		}

		public ArrayList<PrivateRadioTag> getTags_list() {
			return tags_list;
		}

		public int getTotal_play_times() {
			return total_play_times;
		}

		public int getFavorite_times() {
			return favorite_times;
		}

		public void setCover_base_url(String cover_base_url) {
			this.cover_base_url = cover_base_url;
		}

		public void setRelative_cover_url(String relative_cover_url) {
			this.relative_cover_url = relative_cover_url;
		}
	}

	/** The user a private radio (or one of its programmes) belongs to. */
	public static class Owner implements Serializable {
		@Expose
		public int userid;
		@Expose
		public String nickname;
		@Expose
		public String face_url;

		public int getUserid() {
			return userid;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
