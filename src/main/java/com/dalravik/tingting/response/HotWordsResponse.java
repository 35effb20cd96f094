/*
 * Models a hot-word reply whose data groups plain strings by scope: all, album, vod, radio and
 * user.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HotWordsResponse extends BaseResponse {
	@Expose
	public HotWordsResponse.Options data;

	public class Options {

		@Expose
		public ArrayList<String> all;
		@Expose
		public ArrayList<String> album;
		@Expose
		public ArrayList<String> vod;
		@Expose
		public ArrayList<String> radio;
		@Expose
		public ArrayList<String> user;

		/**
		 * Prints every list in field order, and any list the JSON left unset prints as null.
		 */
		@Override
		public String toString() {
			return "Options [all=" + all + ", album=" + album + ", vod=" + vod
					+ ", radio=" + radio + ", user=" + user + "]";
		}
		
	}
}
