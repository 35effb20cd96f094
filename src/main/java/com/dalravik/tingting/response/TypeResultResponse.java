/*
 * Holds a data list of TypeResult albums with a speaker, image, counts, ids and int status fields.
 * TypeResult extends DiscoverReceiver and implements DiscoverBean, as
 * TheCentralFmResponse.TheCentralFmSecondItem does.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;

public class TypeResultResponse extends BaseResponse {

	@Expose
	public ArrayList<TypeResult> data;

	public TypeResultResponse() {
		super();
	}

	public static class TypeResult extends DiscoverReceiver implements DiscoverBean {

		@Expose
		public int album_id;
		@Expose
		public String title;
		@Expose
		public String speaker;
		@Expose
		public String img;
		@Expose
		public int vod_num;
		@Expose
		public int program_id;
		@Expose
		public int album_type;
		@Expose
		public int is_fav;
		@Expose
		public String recommendation;
		@Expose
		public int mtime;
		/**
		 * Gson matches names exactly, so this reads only a playtimes key and not the play_times
		 * used elsewhere.
		 */
		@Expose
		public int playtimes;
		@Expose
		public int is_end;
		@Expose
		public int is_subscribe; // 是否订阅
		final TypeResultResponse this$0;

		public TypeResult(final TypeResultResponse this$0) {
			super();
			this.this$0 = this$0;
		}
	}
}
