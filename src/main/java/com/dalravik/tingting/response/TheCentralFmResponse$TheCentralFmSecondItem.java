package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;
import com.google.gson.annotations.Expose;

/**
 * Station row that also acts as a DiscoverBean and a DiscoverReceiver, so it can be passed where
 * those types are expected.
 */
public class TheCentralFmResponse$TheCentralFmSecondItem extends DiscoverReceiver implements DiscoverBean {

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
	@Expose
	/** 节目信息*/
	public TheCentralFmResponse$CurrentProgram fm_current_program;

	/**
	 * titleId and titleName are parsed like the other fields, so they stay 0 and null unless the
	 * reply sends them.
	 */
	@Expose
	/* ** 类id**/
	public int titleId;

	@Expose
	/** 类别名称*/
	public String titleName;
	final TheCentralFmResponse this$0;

	public TheCentralFmResponse$TheCentralFmSecondItem(final TheCentralFmResponse this$0) {
		super();
		this.this$0 = this$0;
	}
}
