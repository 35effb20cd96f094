/*
 * Holds the server's list of anchor entries under data. Each Anchor carries profile fields, follow
 * and fan flags, and a nested list of id/name items.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AnchorResultResponse extends BaseResponse{
	@Expose
	public ArrayList<Anchor> data;

	/**
	 * Implements DiscoverBean, so anchors can go wherever that bean type is accepted.
	 */
	public class Anchor implements DiscoverBean{
		@Expose
		public ArrayList<AnchorItem> list;
		@Expose
		public String nickname;
		@Expose
		public String face_url;
		@Expose
		public String cover_url;
		@Expose
		public String radio_name;
		@Expose
		public int fans_num;
		@Expose
		public boolean is_follow;
		@Expose
		public boolean is_fans;
		@Expose
		public int userid;
		@Expose
		public int type;
	}

	public class AnchorItem{
		@Expose
		public int id;
		@Expose
		public String name;
	}
}
