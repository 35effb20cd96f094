/*
 * Models a paged station listing in which data is a TheCentralFmValue whose fm_list groups
 * stations by area as TheCentralFmFirstItem entries. Each area holds its own fm_list of
 * TheCentralFmSecondItem stations, and each station carries counts, sort and collection integers,
 * a title id and name, and a nested CurrentProgram. Stations extend DiscoverReceiver and implement
 * DiscoverBean, as TypeResultResponse.TypeResult does, so both can go wherever those types are
 * expected.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;

public class TheCentralFmResponse extends BaseResponse {

	@Expose
	public TheCentralFmValue data;

	public TheCentralFmResponse() {
		super();
	}

	/**
	 * Same fields as SearchRadioResponse.Playing, kept as a separate class. st and et stay unparsed
	 * strings.
	 */
	public static class CurrentProgram {
	    @Expose
	    public int program_id;
	    @Expose
	    public String program_name;
	    @Expose
	    public String st;
	    @Expose
	    public String et;
	    @Expose
	    public ArrayList<Integer> anchors_list;
	    final TheCentralFmResponse this$0;

	    public CurrentProgram(final TheCentralFmResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}

	public static class TheCentralFmFirstItem {
	    @Expose
	    public int area_id;
	    @Expose
	    public String area_name;
	    /**
	     * This uses the same key as TheCentralFmValue.fm_list but a different element type. Gson
	     * takes the type from the declared field, so the outer list decodes as areas and this
	     * inner list as stations.
	     */
	    @Expose
	    public ArrayList<TheCentralFmSecondItem> fm_list;
	    final TheCentralFmResponse this$0;

	    public TheCentralFmFirstItem(final TheCentralFmResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}

	public static class TheCentralFmSecondItem extends DiscoverReceiver implements DiscoverBean {

		@Expose
		/** 收听频率id */
		public int radio_id;
		@Expose
		/** 频点名称*/
		public String name;
		@Expose
		/** 收听频率*/
		public String frequency; // 频率
		@Expose
		/** 电台图片信息*/
		public String cover_base_url;
		@Expose
		/** 满足周播放次数*/
		public int week_play_times;
		@Expose
		/** 满足累积播放次数*/
		public int total_play_times;
		@Expose
		/** 排序关键字*/
		public int sortkey;
		@Expose
		/** 是否收藏*/
		public int is_collection;
		/**
		 * Stays null when a station's JSON lacks this object, so check it for null before reading
		 * program_name.
		 */
		@Expose
		/** 节目信息*/
		public CurrentProgram fm_current_program;

		@Expose
		/* ** 类id**/
		public int titleId;

		@Expose
		/** 类别名称*/
		public String titleName;
		final TheCentralFmResponse this$0;

		public TheCentralFmSecondItem(final TheCentralFmResponse this$0) {
			super();
			this.this$0 = this$0;
		}
	}

	public static class TheCentralFmValue {
	    @Expose
	    public String area_name;
	    @Expose
	    public ArrayList<TheCentralFmFirstItem> fm_list;
	    @Expose
	    public int limit;
	    @Expose
	    public int page;
	    @Expose
	    public int total_page;
	    @Expose
	    public int total_records;
	    final TheCentralFmResponse this$0;

	    public TheCentralFmValue(final TheCentralFmResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
